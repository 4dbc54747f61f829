/*
 * Bus event wrapping one Kv, set at construction and read through getData.
 */
package com.garreza.peach.rxjava;

import com.garreza.peach.entity.Kv;

// 切换页面内容, data 下为新页面配置
public class SwitchContentEvent extends BusEvent {
    private Kv data;

    public SwitchContentEvent(Kv data) {
        this.data = data;
    }

    public Kv getData() {
        return data;
    }
}
