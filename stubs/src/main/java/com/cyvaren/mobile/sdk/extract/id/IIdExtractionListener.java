// Stand-in for the missing SDK's on-device extraction listener: told once per extraction.
package com.cyvaren.mobile.sdk.extract.id;

public interface IIdExtractionListener {
    void onExtractionComplete(IIdExtractionResult results, AggregateException aggregateException);
}
