package com.calbedor.net.antihijack;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.calbedor.net.AHNetConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AntiHiJackHelperTest {

    @Test
    public void theDnsPodListIsReadFromTheAppsOwnFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AHNetConfigs.getInstance().regist(context);
        DNSPodBean bean = new DNSPodBean();
        bean.setDnsIP("127.0.0.1");
        ArrayList<DNSPodBean> ips = new ArrayList<>();
        ips.add(bean);
        HashMap<String, ArrayList<DNSPodBean>> saved = new HashMap<>();
        saved.put("app.api.motorportal.example", ips);
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), "dnspod.list")));
        out.writeObject(saved);
        out.close();

        Map<String, ArrayList<DNSPodBean>> read = AntiHiJackHelper.getInstance().getDNSPODListFromFile();

        assertEquals("127.0.0.1", read.get("app.api.motorportal.example").get(0).getDnsIP());
    }
}
