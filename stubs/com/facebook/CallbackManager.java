package com.facebook;

/**
 * Stand-in for Facebook's callback manager (a sign-in service, not rebuilt here): the stand-in
 * sign-in answers its callback itself, so nothing passes through the manager.
 */
public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
