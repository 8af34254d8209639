package co.brimevio.plus.messages.upstream

import co.brimevio.plus.utils.Time
import com.squareup.moshi.JsonClass

/** The login message; Moshi reads and writes it through UserLoginMessageJsonAdapter. */
@JsonClass(generateAdapter = true)
class UserLoginMessage(
  val login: Boolean = false,
  val loginData: String? = null,
  val loginTime: Time? = null
) {
  var time: Time = Time()
}
