package com.belretra.license;

// anonymous inner class of class TimeVerifier
public final class TimeVerifier$1
{
}
