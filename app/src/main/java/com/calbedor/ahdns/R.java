package com.calbedor.ahdns;

public final class R {
}
