package com.tortenix.evvolia.tengai_gg;

import static org.junit.Assert.assertTrue;

import com.tortenix.evvolia.AppTest;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startInEnglishTellsNativeTheAgreementIsGiven() {
        assertTrue(natives().toString(), natives().contains("nativeAgreedCheck(true)"));
    }
}
