/*
 * A base for the home screen's fragments. loadData picks out the home-info result by its tag,
 * keeps it in homeInfo and copies its sign flag into LoginInputs. initData derives a refresh-event
 * key from the concrete subclass's simple name and subscribes to it through appConfig. A true
 * event then calls the subclass's refreshUi on the main thread. onDestroy unregisters that key, so
 * initData must have run first for the key to exist.
 */
package com.sollanex.tkb.ui.activity.main.fragment;

import com.sollanex.tkb.bean.comm.HomeInfoRespBean;
import com.sollanex.tkb.ui.activity.base.BaseFragment;
import com.sollanex.tkb.ui.activity.user.LoginInputs;
import com.sollanex.tkb.utils.StringUtilsSimple;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 说明：HomeActivity的 fragment 基类
 */
public abstract class HomeBaseFragment extends BaseFragment {

    /**
     * Null until a home-info result arrives through loadData; subclasses read it directly.
     */
    public HomeInfoRespBean homeInfo;

    private String className;
    private String refreshEventKey;
    private Observable<Boolean> refreshObservable;

    abstract public void refreshUi();

    @Override
    public void loadData(Object result, String tag) {
        if ("DATA_HOME_DATE_TO_FRAGMENT_COMMINFO".equals(tag)) {
            if (result instanceof HomeInfoRespBean) {
                homeInfo = (HomeInfoRespBean) result;
                LoginInputs.setSign(homeInfo.isSign());
            }
        }
    }

    @Override
    public void initData() {
        className = getClass().getSimpleName();
        // Because the key includes getClass().getSimpleName(), each subclass gets its own refresh
        // channel rather than sharing one for the base class.
        refreshEventKey = StringUtilsSimple.strAppend("RXBUS_HOMEACTIVITY_FRAG_REFRESH_UI", "_", className);
        registerRxBus();
    }

    // Subscribes once per fragment class to refresh events on the main thread
    private void registerRxBus() {
        // If the key is already registered, this instance does not subscribe and refreshObservable
        // stays null.
        if (appConfig != null && !appConfig.isRegistered(refreshEventKey)) {
            refreshObservable = appConfig.register(refreshEventKey, Boolean.class);
            refreshObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            // Only true triggers a refresh; false events are received and ignored.
                            if (aBoolean) {
                                // Catching here keeps a failing refreshUi from escaping accept. An
                                // exception thrown there would end the subscription with an error,
                                // and later refresh events would not be delivered.
                                try{
                                    refreshUi();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering passes the same key and observable that registerRxBus produced.
        super.onDestroy();
        if (appConfig != null)
            appConfig.unregister(refreshEventKey, refreshObservable);
    }
}
