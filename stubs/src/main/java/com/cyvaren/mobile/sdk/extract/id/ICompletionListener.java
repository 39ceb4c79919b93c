// Stand-in for the missing SDK's completion callback: a result, or the exception that stopped the work.
package com.cyvaren.mobile.sdk.extract.id;

public interface ICompletionListener<T> {
    void onComplete(T result, Exception error);
}
