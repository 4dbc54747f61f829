-- 热门站点: 页面中的链接转为 sectionList, 每项 title 与 url
local Jsoup = luajava.bindClass("org.jsoup.Jsoup")
local Kv = luajava.bindClass("com.garreza.peach.entity.Kv")

function parseSites(args)
    local links = Jsoup:parse(args:get("html"), args:get("url")):select("a[href]")
    local sections = luajava.newInstance("java.util.ArrayList")
    for i = 0, links:size() - 1 do
        local link = links:get(i)
        sections:add(Kv:by("title", link:text()):set("url", link:absUrl("href")))
    end
    return Kv:by("sectionList", sections)
end
