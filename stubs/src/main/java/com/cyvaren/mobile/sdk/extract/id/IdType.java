// Stand-in for the missing SDK's kinds of identity document; the plugin sends their ordinals.
package com.cyvaren.mobile.sdk.extract.id;

public enum IdType {
    Id, Passport
}
