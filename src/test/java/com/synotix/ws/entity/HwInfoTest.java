/*
 * Checks getWeight(int) under modes 0, 2 and 4. The shared static mode and multiplier are restored
 * afterwards because other tests read them.
 */
package com.synotix.ws.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.synotix.ws.util.PubUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HwInfoTest {

    @AfterEach
    void restoreMode() {
        PubUtil.penModeReg = 2;
        PubUtil.penMult = 5;
    }

    @Test
    void penModeSetsTheWidth() {
        HwInfo info = new HwInfo("t", 0, 0, 100, 100, "x.png");
        info.setWeight(3);
        PubUtil.penMult = 5;
        PubUtil.penModeReg = 0;
        assertEquals(3, info.getWeight(1000));
        assertEquals(3, info.getWeight(0));
        PubUtil.penModeReg = 2;
        assertEquals(12, info.getWeight(1000)); // 3 x 1000 x 2 / 500
        // 3 x 10 x 2 / 500 = 0.12, which rounds to 0 and is raised to 1.
        assertEquals(1, info.getWeight(10), "never below 1");
        PubUtil.penModeReg = 4;
        assertEquals(5, info.getWeight(200)); // 3 x 200 x 4 / 500 = 4.8
    }
}
