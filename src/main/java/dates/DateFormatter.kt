package dates

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date and time texts of the interview rows ("dd/MM/yyyy" at "HH:mm"). */
object DateFormatter {

    fun formatDate(date: Date): String = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date)

    fun formatTime(date: Date): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
}
