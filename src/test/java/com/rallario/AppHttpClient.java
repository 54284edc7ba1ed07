package com.rallario;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * The app brings its own Apache HttpClient (httpclient 4.5 in the pom), as a device brings its own.
 * The sandbox would take org.apache.http.conn.ssl.* from android-all (Android's old copy) and the
 * rest from httpclient, and an https request then fails with IncompatibleClassChangeError. So the
 * sandbox leaves org.apache.http to the test class path, where httpclient comes before android-all.
 * Found by Robolectric through META-INF/services/org.robolectric.config.AndroidConfigurer.
 */
public class AppHttpClient extends AndroidConfigurer {

	public AppHttpClient(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
