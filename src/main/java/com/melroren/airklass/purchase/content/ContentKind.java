/*
 * Two fixed kinds of purchased item, video or klass, with no extra data.
 */
package com.melroren.airklass.purchase.content;

public enum ContentKind {
    VIDEO,
    KLASS
}
