package com.calbedor.business.permission.overlay;

import com.calbedor.business.permission.Options;
import com.calbedor.business.permission.source.Source;

public class LRequestFactory implements Options.OverlayRequestFactory {
    @Override
    public OverlayRequest create(Source source) {
        return new LRequest(source);
    }
}
