package com.calbedor.advertlib.business.download;

public class AdvertBrowserActivity {
}
