package net.solmenix.tor.model.exceptions

import java.io.IOException

import net.solmenix.tor.model.tor_utils.TorControlCommands

/**
 * Constructed with -1 when there is no numeric error code; errorMsg then returns null instead of
 * looking one up.
 */
class TorControlError(val errorType: Int, message: String?) : IOException(message) {

    constructor(message: String?) : this(-1, message)

    val errorMsg: String?
        get() = try {
            // A code that falls outside ERROR_MSGS' index range lands in the catch and gets a
            // generic text rather than throwing.
            if (errorType == -1) null else TorControlCommands.ERROR_MSGS[errorType]
        } catch (e: ArrayIndexOutOfBoundsException) {
            "Unrecongized error #$errorType"
        }

    companion object {
        // ид версии класса, который использовался при записи объекта в файл.
        // Эту цифру необходимо поменять, если внесены изменения в класс, которые не обеспечивают совместимость!!!
        const val serialVersionUID = 3L
    }
}
