package com.aldabex.maoyouzucai.util;

import com.aldabex.maoyouzucai.network.models.BkPlayList;
import com.aldabex.maoyouzucai.network.models.PlayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.aldabex.maoyouzucai.AppTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(AppTestRunner.class)
public class NetworkHelperTest {

    @Test
    public void parsePlayListFillsEachPlayTypeAndSkipsOthers() throws Exception {
        JSONArray data = new JSONArray("[{playType:1,desc:'胜平负',oddsList:[{odds:'1.5'},{odds:'3.2'},{odds:'5.0'}]},"
                + "{playType:2,desc:'让球',oddsList:[{handicap:'-1',odds:'2.1'}]},"
                + "{playType:13,desc:'篮球',oddsList:[{handicap:'+3.5',odds:'1.9'}]}]");
        PlayList list = NetworkHelper.parsePlayList(data);
        assertEquals(1, list.wholeMatchResult.playType);
        assertEquals("胜平负", list.wholeMatchResult.desc);
        assertEquals("3.2", list.wholeMatchResult.oddsList.get(1).odds);
        assertEquals("-1", list.wholeMatchRangQiu.results.get(0).handicap);
        assertNull(list.wholeMatchBS);

        BkPlayList bk = NetworkHelper.parseBkPlayList(data);
        assertEquals("+3.5", bk.bkWholeMatchRangQiu.results.get(0).handicap);
    }
}
