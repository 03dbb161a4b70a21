/*
 * Collects RxJava subscriptions in one shared composite so they can all be cancelled together.
 */
package com.gensee.glivesdk.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Disposable管理
 *
 */

public class RxDisposableManager {
    private static RxDisposableManager disposableManager;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    RxDisposableManager() {

    }

    /**
     * Lazily creates the shared manager on first call; after clearDisposable it builds a new one
     * with an empty composite.
     */
    public static RxDisposableManager getIns() {
        if (disposableManager == null) {
            synchronized (RxDisposableManager.class) {
                if (disposableManager == null) {
                    disposableManager = new RxDisposableManager();
                }
            }
        }
        return disposableManager;
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * 清除所有的注册，并释放单例。
     */
    public void clearDisposable() {
        // Disposing cancels every held subscription; the singleton is then dropped rather than
        // reused.
        compositeDisposable.dispose();
        compositeDisposable.clear();
        compositeDisposable = null;
        disposableManager = null;
    }
}
