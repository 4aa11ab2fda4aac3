package com.miravex.autohome.common.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonReflectMapperTest {

    @Test(expected = JsonReflectMapper.JsonSerializeException.class)
    public void mapperThatCannotLoadFailsAsASerializeError() throws Exception {
        new JsonReflectMapper().readJson("{}", Object.class);
    }
}
