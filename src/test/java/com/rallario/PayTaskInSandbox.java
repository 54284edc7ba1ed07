package com.rallario;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implements;

/**
 * Changes nothing: the Alipay stand-in's own pay() runs and answers unpaid. Listed in robolectric.properties so
 * that PayTask is instrumented in every test's sandbox; a test that applies its own PayTask shadow with
 * {@code @Config(shadows = ...)} then runs in the same sandbox as the others, with the same stand-in server
 * (started once per sandbox, on fixed ports).
 */
@Implements(PayTask.class)
public class PayTaskInSandbox {
}
