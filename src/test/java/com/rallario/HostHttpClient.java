package com.rallario;

import javax.inject.Inject;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * The app's DefaultHttpClient is Apache HttpClient 4.5 here (the pom), but android-all also carries a
 * few old org.apache.http classes (SSLSocketFactory among them) that the sandbox would prefer, so an
 * https request failed with IncompatibleClassChangeError. All of org.apache.http comes from the pom's
 * jars instead, as on a device all of it comes from one library. Found by Robolectric through
 * META-INF/services.
 */
public class HostHttpClient extends AndroidConfigurer {

	@Inject
	public HostHttpClient(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
