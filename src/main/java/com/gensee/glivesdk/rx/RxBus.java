/*
 * Process-wide event bus: callers post any object into one shared subject, and each subscriber
 * receives, from the moment it subscribes, only events of the class it asked for.
 */
package com.gensee.glivesdk.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 *
 * RxJava实现事件总线
 */

public class RxBus {

    private static  volatile RxBus mInstance;

    public static RxBus getInstance(){
        RxBus instance=mInstance;
        if (instance==null){
            synchronized (RxBus.class){
                instance= mInstance;
                if (mInstance==null){
                    instance=new RxBus();
                    mInstance=instance;
                }
            }
        }
        return instance;
    }

    /**
     * Serialized so posts from several threads reach subscribers one at a time.
     */
    private final Subject bus= PublishSubject.create().toSerialized();

    public void post(Object event){
        bus.onNext(event);
    }

    public <T>Observable<T>toObserverable(Class<T> evenType){
        return bus.ofType(evenType);
    }
}
