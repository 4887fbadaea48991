package com.mm.android.avplaysdk;

/** Stand-in for the Dahua decoder SDK (native, not to be had): a play port opened by AVPlaySDK. */
public interface IPlayHandle {
}
