/*
 * Shows one content page as a vertical TV list. onCreateView reads pageName and navigation from
 * the arguments, fetches the page configuration from MainDataPresenter and asks the hot-sites
 * presenter to load it. The callback then builds a PageDataPresenter and a PageSectionAdapter in
 * showPage. Events from RxBus2 are handled on the main thread and can scroll the list to the top
 * or replace the page through switchContent, which reloads and then moves focus into the list.
 * Load errors are posted back to RxBus2 as ErrorEvent.
 */
package com.garreza.peach.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garreza.peach.MainApp;
import com.garreza.peach.R;
import com.garreza.peach.adapter.PageSectionAdapter;
import com.garreza.peach.entity.Kv;
import com.garreza.peach.manager.DisplayManager;
import com.garreza.peach.parse.callback.IAppCallback;
import com.garreza.peach.presenter.HotSitesDataPresenter;
import com.garreza.peach.presenter.MainDataPresenter;
import com.garreza.peach.presenter.PageDataPresenter;
import com.garreza.peach.rxjava.BusEvent;
import com.garreza.peach.rxjava.ErrorEvent;
import com.garreza.peach.rxjava.KvActionEvent;
import com.garreza.peach.rxjava.RxBus2;
import com.garreza.peach.rxjava.ScrollToTopEvent;
import com.garreza.peach.rxjava.SwitchContentEvent;
import com.blankj.utilcode.util.ObjectUtils;
import com.owen.tvrecyclerview.TwoWayLayoutManager;
import com.owen.tvrecyclerview.widget.ListLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.pedaily.yc.ycdialoglib.loading.ViewLoading;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

@SuppressLint("ValidFragment")
public class CommonContentFragment extends RxFragment {
    @Bind(R.id.tvContentView)
    TvRecyclerView tvContentView;
    LinearLayout mainLayout;

    private View rootView;


    private String pageName;
    private String navigation;
    private final String logTag = "CommonContent";


    //页面数据加载与转换Presenter
    private HotSitesDataPresenter hotSitesPresenter;

    //页面元素数据Presenter
    private PageDataPresenter pagePresenter;
    //页面数据Adapter
    private PageSectionAdapter pageAdapter;
    /**
     * Page configuration passed to loadPage; first taken from MainDataPresenter by pageName, later
     * replaced by the data object of a SwitchContentEvent.
     */
    private Kv pageData;


    /**
     * Set only by switchContent, so that the list takes focus after a switched page is shown;
     * showPage clears it before posting the focus request, so later reloads do not take focus.
     */
    private boolean pendingFocus = false;
    private CompositeDisposable disposables;

    public CommonContentFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the inflated view if one exists, skipping argument parsing, loading and event
        // subscription, so these run once per view.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_common_content, container, false);
        mainLayout = rootView.findViewById(R.id.lloMain);
        DisplayManager.adaptView(mainLayout);
        ButterKnife.bind(this, rootView);
        disposables = new CompositeDisposable();
        pageName = getArguments().getString("pageName");
        navigation = getArguments().getString("navigation");
        initListView();
        loadPageData();
        subscribeEvents();
        ViewLoading.dismiss(getContext());
        return rootView;
    }

    private void initListView() {
        // Losing focus clears the app-wide content-focused flag; gaining focus sets it only
        // through the delayed runnable in showPage.
        tvContentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    MainApp.setContentFocused(false);
                }
            }
        });
        ListLayoutManager tvLayoutManager = new ListLayoutManager(getActivity(), TwoWayLayoutManager.Orientation.VERTICAL);
        tvContentView.setLayoutManager(tvLayoutManager);
        tvContentView.setSpacingWithMargins(20, 20);
    }

    private void loadPageData() {
        pageData = MainDataPresenter.getInstance().getPageData(pageName);
        loadData();
    }

    public void loadData() {
        // The hot-sites presenter is fetched lazily once and reused by switchContent, which does
        // nothing until this has run.
        if (hotSitesPresenter == null) {
            hotSitesPresenter = MainDataPresenter.getInstance().getHotSitesDataPresenter();
        }
        ViewLoading.show(getContext(), "加载中,请稍候....");
        hotSitesPresenter.loadPage(pageData, pageName, new IAppCallback() {
            @Override
            public void onSuccess(Object result) {
                showPage((Kv) result);
            }

            public void showPage(Kv result) {
                ViewLoading.dismiss(getContext());
                CommonContentFragment.this.showPage(result);
            }

            @Override
            public void onError(String result) {
                RxBus2.getInstance().post(new ErrorEvent("拉取数据失败", result));
            }
        });
    }

    /**
     * Rebuilds the presenter, adapter and load-more listener on every call, so a switched page
     * fully replaces the previous one. initData receives 1 when res is non-empty and 0 otherwise,
     * together with the parameters that were current before this page's data string replaced them.
     */
    private void showPage(Kv res) {
        pagePresenter = new PageDataPresenter(res);
        boolean hasData = ObjectUtils.isNotEmpty(res);
        // 先取出当前参数，再换成本页的 "data"
        Kv data = MainDataPresenter.getInstance().getPageParamHolder().getParams();
        MainDataPresenter.getInstance().getPageParamHolder().setParams(this.pageData.getStrOrEmpty("data"));
        pagePresenter.initData(hasData ? 1 : 0, data);
        pageAdapter = new PageSectionAdapter(pagePresenter);
        tvContentView.setAdapter(pageAdapter, true);
        tvContentView.setHasMoreData(pagePresenter.hasMoreData());
        tvContentView.scrollToPosition(0);
        tvContentView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ViewLoading.show(getContext(), "加载中,请稍候....");
                // The listener can fire after unbinding has cleared the bound field; the null
                // check then skips the work but still dismisses the dialog.
                if (tvContentView != null) {
                    int cur = pagePresenter.loadMore();
                    tvContentView.setHasMoreData(pagePresenter.hasNextPage());
                    // Inserts one page of rows after the pages already shown: with cur 1 and a
                    // page size of 10, the new rows start at (1 + 1) * 10 = 20 and span 10
                    // positions.
                    pageAdapter.notifyItemRangeInserted((cur + 1) * pagePresenter.getPageSize(),
                            pagePresenter.getPageSize());
                    tvContentView.finishLoadMore();
                }
                ViewLoading.dismiss(getContext());
            }
        });
        tvContentView.invalidate();
        if (this.pendingFocus) {
            this.pendingFocus = false;
            // Focus and the selection of row 1 are requested 100 ms after the new adapter is
            // attached, and the content-focused flag is set to true along with them.
            this.tvContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvContentView.requestFocus();
                    MainApp.setContentFocused(true);
                    tvContentView.setSelection(1);
                }
            }, 100);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root view from its parent and drops it, so the next onCreateView
        // inflates and initialises everything again.
        if (rootView != null) {
            Log.e(logTag, "释放view");
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            rootView = null;
        }

        // Disposing also ends the RxBus2 subscription added in onSubscribe; the next onCreateView
        // creates a new container before subscribing again.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
        ButterKnife.unbind(this);
    }


    private void subscribeEvents() {
        // Both bindToLifecycle and the CompositeDisposable can end this subscription; observeOn
        // keeps handleEvent on the main thread, where it touches views.
        RxBus2.getInstance().toObservable(BusEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BusEvent>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(BusEvent busEvent) {
                        handleEvent(busEvent);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.d("VIDEO_APP", "error");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Event types other than these three are ignored.
     */
    private void handleEvent(BusEvent event) {
        if (event instanceof ScrollToTopEvent) {
            tvContentView.scrollToPositionWithOffset(0, 0, false);
        } else if (event instanceof SwitchContentEvent) {
            switchContent(((SwitchContentEvent) event).getData());
        } else if (event instanceof KvActionEvent) {
            onKvAction((KvActionEvent) event);
        }
    }


    private void onKvAction(KvActionEvent event) {

    }

    private void switchContent(Kv kv) {
        if (ObjectUtils.isNotEmpty(hotSitesPresenter)) {
            // The event's data object replaces pageData, so later calls to loadData use the
            // switched configuration too.
            this.pageData = kv.getAsKv("data");
            ViewLoading.show(getContext(), "加载中,请稍候....");

            hotSitesPresenter.loadPage(pageData, pageName, new IAppCallback() {
                @Override
                public void onSuccess(final Object result) {
                    showPage((Kv) result);
                }

                public void showPage(final Kv res) {
                    // Posted to mainLayout, so the dialog dismissal, the focus flag and showPage
                    // run on the UI thread whichever thread delivers the callback.
                    mainLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewLoading.dismiss(getContext());
                            pendingFocus = true;
                            CommonContentFragment.this.showPage(res);
                        }
                    });
                }

                @Override
                public void onError(String result) {
                    RxBus2.getInstance().post(new ErrorEvent("拉取数据失败", result));
                }

            });
        }

    }


}
