package com.privetix.lovedating;

import com.privetix.lovedating.activity.FirstRunIndicateActivity;
import com.privetix.lovedating.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsGuideThenLogin() {
		AppHost h = new AppHost().launch();
		assertEquals(FirstRunIndicateActivity.class, h.top().getClass());
		h.item("index_gallery", 3).click("#1");
		assertEquals(LoginActivity.class, h.top().getClass());
	}
}
