/*
 * Checks the Moshi-generated adapter of UserLoginMessage through a plain Moshi. It covers keys in
 * any order with unknown ones skipped, the JSON names data and login_time for loginData and
 * loginTime, defaults for absent keys, and JsonDataException for null in the non-null login and
 * time.
 */
package co.brimevio.plus.messages.upstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import org.junit.Test;

/** A plain Moshi finds UserLoginMessageJsonAdapter. */
public class UserLoginMessageTest {
    private final JsonAdapter<UserLoginMessage> adapter = new Moshi.Builder().build().adapter(UserLoginMessage.class);

    @Test
    public void roundTripInAnyOrderSkippingUnknownKeys() throws Exception {
        UserLoginMessage message = adapter.fromJson(
                "{\"time\":{\"millis\":5},\"extra\":[1,{}],\"data\":\"d\",\"login_time\":{\"millis\":3},\"login\":true}");
        assertTrue(message.getLogin());
        assertEquals("d", message.getLoginData());
        assertEquals(3, message.getLoginTime().millis);
        assertEquals(5, message.getTime().millis);

        String json = adapter.toJson(message);
        // Writing follows declaration order, so the output is login, data, login_time and then
        // time, whatever order the input had.
        assertEquals("{\"login\":true,\"data\":\"d\",\"login_time\":{\"millis\":3},\"time\":{\"millis\":5}}", json);
    }

    @Test
    public void absentKeysTakeTheirDefaults() throws Exception {
        UserLoginMessage message = adapter.fromJson("{\"data\":\"d\"}");
        assertFalse(message.getLogin());
        assertEquals("d", message.getLoginData());
        assertNull(message.getLoginTime());
        // time is not a constructor parameter, so when it is absent it keeps the Time made at
        // construction, which holds the current millis.
        assertNotNull(message.getTime());
    }

    @Test
    public void nullLoginOrTimeThrows() {
        assertThrows(JsonDataException.class, () -> adapter.fromJson("{\"login\":null}"));
        assertThrows(JsonDataException.class, () -> adapter.fromJson("{\"login\":true,\"time\":null}"));
    }
}
