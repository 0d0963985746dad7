/*
 * BaseObserver gives RxJava observers empty onSubscribe and onComplete, so subclasses only write
 * onNext and onError.
 */
package com.fenralia.app.user.controller;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BaseController {
    public abstract class BaseObserver<T> implements Observer<T> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onComplete() {
        }
    }
}
