package com.mm.android.avnetsdk.param;

public class AV_IN_GPS {
}
