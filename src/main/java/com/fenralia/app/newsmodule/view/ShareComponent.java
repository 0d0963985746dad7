package com.fenralia.app.newsmodule.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Share grid marker: a method annotated {@link AdapterViewItemClicked} receives share grid clicks (see ShareWrap). */
public class ShareComponent {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface AdapterViewItemClicked {}
}
