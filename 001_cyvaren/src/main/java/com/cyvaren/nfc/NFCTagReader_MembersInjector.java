/*
 * Dagger-generated injector that sets NFCTagReader's package-visible _tagReader field to a value
 * taken from an INFCTagReader provider.
 */
package com.cyvaren.nfc;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class NFCTagReader_MembersInjector implements MembersInjector<NFCTagReader> {
  private final Provider<INFCTagReader> tagReaderProvider;

  public NFCTagReader_MembersInjector(Provider<INFCTagReader> tagReaderProvider) {
    this.tagReaderProvider = tagReaderProvider;
  }

  public static MembersInjector<NFCTagReader> create(Provider<INFCTagReader> tagReaderProvider) {
    return new NFCTagReader_MembersInjector(tagReaderProvider);
  }

  @Override
  public void injectMembers(NFCTagReader instance) {
    // The provider is asked once for each injected instance, so the provider's own scoping decides
    // whether readers share a delegate.
    inject_tagReader(instance, tagReaderProvider.get());
  }

  @InjectedFieldSignature("com.cyvaren.nfc.NFCTagReader._tagReader")
  public static void inject_tagReader(NFCTagReader instance, INFCTagReader _tagReader) {
    instance._tagReader = _tagReader;
  }
}
