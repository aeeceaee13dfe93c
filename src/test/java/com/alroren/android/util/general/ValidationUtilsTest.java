package com.alroren.android.util.general;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidationUtilsTest {

	@Test
	public void emailAddressRules() {
		assertTrue(ValidationUtils.isEmailAddress("ana.p-r_1@mail.example.com"));
		assertFalse(ValidationUtils.isEmailAddress(null));
		assertFalse(ValidationUtils.isEmailAddress(".ana@mail.example.com"));
		assertFalse(ValidationUtils.isEmailAddress("www.ana@mail.example.com"));
		assertFalse(ValidationUtils.isEmailAddress("ana p@mail.example.com"));
		assertFalse(ValidationUtils.isEmailAddress("ana.mail.example.com"));
	}
}
