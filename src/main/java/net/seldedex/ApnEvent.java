package net.seldedex;

/**
 * Holds shared string constants for APN types and connection event names, plus four integer event
 * codes.
 */
public final class ApnEvent {
	/**
	 * These are APN type names. NetworkSwitcher's handler compares network type names against the
	 * same text internet, written as a literal rather than through this field.
	 */
	public static final String wapType = "wap";
	public static final String mmsType = "mms";
	public static final String internetType = "internet";

	/**
	 * These are event names. NetworkSwitcher's handler matches the reasons deactivedByNetwork and
	 * roamingOn by literal text, so changing a value here does not change that matching.
	 */
	public static final String apnChangedEvent = "apnChanged";
	public static final String apnSwitchedEvent = "apnSwitched";
	public static final String restoreDefaultApnEvent = "restoreDefaultApn";

	public static final String pdpResetEvent = "pdpReset";
	public static final String dataEnabledEvent = "dataEnabled";
	public static final String dataDisabledEvent = "dataDisabled";
	public static final String dataOnBootOnEvent = "dataOnBootOn";
	public static final String dataOnBootOffEvent = "dataOnBootOff";
	public static final String apnFailedEvent = "apnFailed";
	public static final String simLoadedEvent = "simLoaded";
	public static final String radioTurnedOffEvent = "radioTurnedOff";
	public static final String roamingOnEvent = "roamingOn";
	public static final String roamingOffEvent = "roamingOff";
	public static final String gprsAttachedEvent = "gprsAttached";
	public static final String gprsDetachedEvent = "gprsDetached";
	public static final String voiceCall2GStartedEvent = "2GVoiceCallStarted";
	public static final String voiceCall2GEndedEvent = "2GVoiceCallEnded";
	public static final String psRestrictEnabledEvent = "psRestrictEnabled";
	public static final String psRestrictDisabledEvent = "psRestrictDisabled";
	public static final String notFindFreePdpEvent = "notFindFreePdp";
	public static final String deactivedByNetworkEvent = "deactivedByNetwork";

	/**
	 * The codes run from 0 to 3 in declaration order.
	 */
	public static final int eventCode0 = 0;
	public static final int eventCode1 = 1;
	public static final int eventCode2 = 2;
	public static final int eventCode3 = 3;
}
