package com.facebook;

/** Stand-in for Facebook's SDK exception (a sign-in service, not rebuilt here). */
public class FacebookException extends RuntimeException {
}
