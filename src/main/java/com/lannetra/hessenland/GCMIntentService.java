package com.lannetra.hessenland;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends com.lannetra.cdm.GCMIntentService{

}
