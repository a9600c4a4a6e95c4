/*
 * Checks the successful login path: AppRunner.login signs the phone in, after which the stored
 * local user carries that phone and a non-empty token, and the login screen is finishing.
 */
package com.aldabex.maoyouzucai;

import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.util.GuessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Log in by phone and SMS code. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    @Test
    public void phoneAndSmsCodeLogInAndStoreTheUser() {
        AppRunner app = AppRunner.login("13800138000");
        User user = GuessUtils.getLocalUser();
        assertNotNull(user);
        assertEquals("13800138000", user.getPhone());
        assertTrue(user.getToken() != null && !user.getToken().isEmpty());
        assertTrue(app.current.isFinishing());
    }
}
