/*
 * Empty reply type with no fields and no superclass beyond Object.
 */
package com.rallario.response;

public class WriteBlogResponse {
}
