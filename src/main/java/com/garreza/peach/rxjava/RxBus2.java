/*
 * A process-wide event bus. One lazily created instance wraps a serialized PublishSubject: post
 * pushes an event to current subscribers only, and toObservable narrows the stream to one event
 * class.
 */
package com.garreza.peach.rxjava;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus2 {

    private static volatile RxBus2 instance;
    private Subject<BusEvent> subject ;

    private RxBus2(){
        // Serialized so that posts from several threads reach subscribers one at a time.
        subject = PublishSubject.<BusEvent>create().toSerialized();
    }

    public static RxBus2 getInstance(){
        if (instance==null){
            synchronized (RxBus2.class) {
                if (instance == null) {
                    instance = new RxBus2();
                }
            }
        }
        return instance;
    }

    // 发送事件
    public void post(BusEvent o){
        subject.onNext(o);
    }

    // 转换为特定类型的Observable
    public <T>Observable<T> toObservable(Class<T> eventType){
        return subject.ofType(eventType);
    }


}
