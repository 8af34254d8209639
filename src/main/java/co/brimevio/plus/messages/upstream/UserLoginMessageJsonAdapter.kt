/*
 * Converts UserLoginMessage to and from a JSON object with the keys login, data, login_time and
 * time, using one delegate Moshi adapter per field, each built once in the constructor. fromJson
 * records which of the first three keys it saw in a bit mask, picks a constructor from that mask,
 * and only then assigns time, because time is set as a property rather than passed to the
 * constructor. toJson writes all four keys in a fixed order.
 */
package co.brimevio.plus.messages.upstream

import co.brimevio.plus.utils.Time
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class UserLoginMessageJsonAdapter(moshi: Moshi) : JsonAdapter<UserLoginMessage>() {
  /**
   * Caches the defaults-aware constructor; it is volatile so a lookup made on one thread is
   * visible to others, and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<UserLoginMessage>? = null

  /**
   * selectName returns indices 0 to 3 in this order, and the when branches in fromJson rely on
   * that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("login", "data",
      "login_time", "time")

  private val loginAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "login")

  private val loginDataAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "loginData")

  private val loginTimeAdapter: JsonAdapter<Time?> = moshi.adapter(Time::class.java, emptySet(),
      "loginTime")

  private val timeAdapter: JsonAdapter<Time> = moshi.adapter(Time::class.java, emptySet(), "time")

  override fun fromJson(reader: JsonReader): UserLoginMessage {
    // Bits 0 to 2 stay set while the matching constructor argument is absent; time has no bit
    // because it is assigned after construction.
    var mask0 = -1
    var login: Boolean? = false
    var loginData: String? = null
    var loginTime: Time? = null
    var time: Time? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          login = loginAdapter.fromJson(reader) ?: throw Util.unexpectedNull("login", "login",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          loginData = loginDataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          loginTime = loginTimeAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> time = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time",
            reader)
        else -> {
          // Unknown keys are skipped together with their values, so extra fields do not cause an
          // error.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all three bits gives 0xfffffff8, so the plain constructor is used; if data is
    // missing, bit 1 stays set (0xfffffffa) and the synthetic constructor uses that parameter's
    // default value.
    val result = if (mask0 == 0xfffffff8.toInt()) {
      UserLoginMessage(login!!, loginData, loginTime)
    } else {
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<UserLoginMessage> = this.constructorRef ?:
          UserLoginMessage::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          String::class.java, Time::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(login, loginData, loginTime, mask0, null)
    }
    return result.apply {
      // If the time key is missing, the object keeps the value it already held after construction.
      this.time = time ?: this.time
    }
  }

  override fun toJson(writer: JsonWriter, value: UserLoginMessage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("login")
    loginAdapter.toJson(writer, value.login)
    writer.name("data")
    loginDataAdapter.toJson(writer, value.loginData)
    writer.name("login_time")
    loginTimeAdapter.toJson(writer, value.loginTime)
    writer.name("time")
    timeAdapter.toJson(writer, value.time)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("UserLoginMessage").append(')') }
}
