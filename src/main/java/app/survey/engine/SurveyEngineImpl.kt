package app.survey.engine

import android.app.Activity
import android.os.CountDownTimer
import app.coroutines.AppScope
import app.coroutines.AppScopeImpl
import app.coroutines.ThreadContexts
import app.display.PageController
import app.display.SurveyContext
import app.event.EventSender
import com.bratenix.sdk.client.ClientAccessProvider
import com.bratenix.sdk.client.DataPersistenceHandler
import com.bratenix.sdk.client.DialogsHandler
import com.bratenix.sdk.client.DisplayPlugin
import com.bratenix.sdk.client.HandleDisplayData
import com.bratenix.sdk.client.InterviewDialogAction
import com.bratenix.sdk.client.OnSurveyEvents
import com.bratenix.sdk.client.PermissionsHandler
import com.bratenix.sdk.client.addOrUpdateInterview
import com.bratenix.sdk.client.deleteInterview
import com.bratenix.sdk.client.getInterview
import com.bratenix.sdk.client.getInterviews
import com.bratenix.sdk.client.getServer
import com.bratenix.sdk.client.isServerNoTimeout
import com.bratenix.sdk.client.renameInterviewTmpFile
import com.bratenix.sdk.client.saveBratenixDescription
import com.bratenix.sdk.client.updateInterview
import com.bratenix.sdk.core.entities.Interview
import com.bratenix.sdk.core.entities.Server
import com.bratenix.sdk.core.misc.QuestionnaireImport
import com.bratenix.sdk.core.utils.FileUtils.getFileNameIncomplete
import com.bratenix.sdk.core.utils.FileUtils.getFileNameIncompleteTemp
import com.bratenix.sdk.core.utils.FileUtils.getFileNameInterview
import com.bratenix.sdk.core.utils.FileUtils.getSurveyMediaStoragePath
import com.bratenix.sdk.core.utils.FileUtils.getSurveyStoragePath
import com.bratenix.sdk.core.utils.FileUtils.readFileToString
import com.bratenix.sdk.core.utils.FileUtils.writeToFile
import com.bratenix.sdk.cpp.modelsCpp.CFaceServer
import com.bratenix.sdk.cpp.modelsCpp.CSurvey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.ref.WeakReference
import java.util.Date

/**
 * Implementación del motor de encuestas.
 *
 * Gestiona una entrevista completa: el cuestionario, las páginas HTML mostradas en el
 * [DisplayPlugin], el guardado de las respuestas en disco y en la base de datos local,
 * el temporizador configurado en el servidor y la comprobación de la ubicación.
 *
 * Interfaces que implementa:
 *   - [SurveyEngine]  → contrato público del motor.
 *   - [SurveyContext] → acceso al cuestionario, a la ruta pendiente y a la ruta de medios.
 *
 * Conceptos clave:
 *
 *   Masque:
 *     Representación del cuestionario con sus respuestas actuales. Se serializa a XML
 *     para guardarlo en disco.
 *
 *   Seed:
 *     Número que identifica cada entrevista dentro de la encuesta.
 *
 *   AppScope + ThreadContexts:
 *     Coroutine scope y contextos usados por este componente.
 */
class SurveyEngineImpl(
    // WeakReference: evita que el componente mantenga vivo al Activity.
    activity: WeakReference<Activity>,
    // OnSurveyEvents: notifica a la app del ciclo de vida de la encuesta.
    internal var eventsListener: OnSurveyEvents?,
    // ClientAccessProvider: proporciona acceso a servicios de la app como
    // geolocalización, persistencia del dispositivo y callbacks de ciclo de vida.
    private var accessProvider: ClientAccessProvider?,
    // Contextos de los dispatchers usados por el componente.
    internal val coroutineContextThread: ThreadContexts = ThreadContexts(),
    // AppScope: coroutine scope en el que se lanzan las tareas del motor.
    scope: AppScope = AppScopeImpl(CoroutineScope(coroutineContextThread.scopeContext()), coroutineContextThread)
) : SurveyEngine, SurveyContext {

    /**
     * get() returns null once the activity is collected, so every use reads it again.
     */
    private val activityRef: WeakReference<Activity> = activity

    private val coroutineScope: AppScope = scope

    // ─── Propiedades companion (estado de clase compartido entre instancias) ──────

    companion object {
        // Flag que se pasa a showQuitDialog. Se activa con la acción 6 y se desactiva
        // al finalizar la entrevista o tras cualquier acción del diálogo.
        private var kioskMode = false

        // Flag de finalización: true cuando la entrevista ha concluido.
        private var interviewFinished = false

        fun isInterviewFinishedFlag(): Boolean = interviewFinished

        fun setInterviewFinished(value: Boolean) {
            interviewFinished = value
        }

        fun setKioskMode(value: Boolean) {
            kioskMode = value
        }
    }

    // ─── Campos de instancia: estado de la entrevista en curso ───────────────────

    // Controlador de la página mostrada en el DisplayPlugin (HTML y scripts).
    internal var pageListener: PageController? = null

    // Server recibido en startInterview.
    private var interviewServer: Server? = null
    // ID de la encuesta (para getAdrSurvey, getInterviews y la ruta de almacenamiento).
    internal var surveyId: Long = 0
    // ID del servidor (para la configuración, la sincronización y la DB local).
    internal var serverId: Long = 0
    // Objeto que parsea el XML del masque y construye la entrevista en memoria.
    override var questionnaireImport: QuestionnaireImport? = null
        private set
    // Objeto C++ del servidor de la encuesta.
    internal var faceServer: CFaceServer? = null
    // Representación C++ de la encuesta.
    internal var survey: CSurvey? = null
    // Server activo en la entrevista actual.
    internal var activeServer: Server? = null

    // Ruta del archivo de medios que el usuario va a capturar (foto/audio/vídeo).
    override var pendingPath: String? = null
        private set

    // Directorio raíz donde se guardan las respuestas de esta entrevista en el almacenamiento.
    private var storageDirectory: String? = null

    // Entrevista de la DB que se está editando (null si es una entrevista nueva).
    internal var interview: Interview? = null

    // lastSeed: el seed más alto existente. Se usa para generar el siguiente seed en secuencia.
    internal var lastSeed: Long = 0L
    // currentSeed: seed de la entrevista actualmente en curso.
    internal var currentSeed: Long = 0L

    // Temporizador de cuenta atrás. Se reinicia con onUserInteraction().
    internal var timeoutTimer: CountDownTimer? = null
    // Tipo de la última acción recibida en una URL (photo=7, audio=8, video=9, ...).
    private var actionType: Int = 0
    // Parámetro de la última acción recibida (p. ej. el HTML de la página).
    internal var urlParameter: String? = null

    // ─── Dependencias de interfaz de usuario ─────────────────────────────────────
    // Se inyectan mediante los setters del motor.
    private var permissionsHandler: PermissionsHandler? = null
    internal var dialogsHandler: DialogsHandler? = null
    internal var dataPersistence: DataPersistenceHandler? = null

    // ─── Flags para el flujo de esta entrevista específica ───────────────────────

    // finishOnEnd: si es true se prepara el temporizador y al acabar no se muestra el diálogo final.
    private var finishOnEnd = false

    // isNewInterview: true si es una entrevista nueva; false si se está continuando una existente.
    internal var isNewInterview = false

    // Nombre del fichero XML guardado previamente (necesario para recargar una entrevista en curso).
    private var interviewUid: String? = null

    // HTML de identificación que redirige a la URL admsg_findidentity.
    internal val htmlTemplate = "<!DOCTYPE HTML>\n" +
            "<html>\n" +
            "<head>\n" +
            "<meta http-equiv=\"refresh\" content=\"1; url=admsg_findidentity?askiaidentity=false\">\n" +
            "</head>\n" +
            "<body>\n" +
            "<form method=\"get\" action=\"identity\">\n" +
            "<input type=\"hidden\" name=\"Action\" value=\"askiafindidentity\" />\n" +
            "<input type=\"hidden\" name=\"askiaidentity\" id=\"identity\" />\n" +
            "<input type=\"hidden\" name=\"askiaresolution\" id=\"resolution\" />\n" +
            "<input type=\"hidden\" name=\"askiacapabilities\" id=\"capabilities\" />\n" +
            "</form>\n" +
            "<script src=\"./detection.js\">alert('here');</script>\n" +
            "</body>\n" +
            "</html>\n"

    // ─── Callback de diálogos: acciones del usuario sobre la entrevista ──────────

    /**
     * Determina qué hacer cuando el usuario interactúa con los diálogos de salida.
     * Caso a caso:
     *
     * SAVE_INTERVIEW          → renombra el temporal si es existente; marca como finalizada.
     * ABANDON_INTERVIEW       → para nueva: borra todo; para existente: restaura el original.
     * ABANDON_OUT_QUOTA       → borra todo y marca como finalizada.
     * NEW_OUT_QUOTA_INTERVIEW → borra temporales y prepara una nueva entrevista.
     * CANCEL_FINISHED         → borra los datos de la entrevista y vuelve atrás.
     */
    internal val dialogActionCallback: (InterviewDialogAction) -> Unit = {
        when (it) {
            InterviewDialogAction.SAVE_INTERVIEW -> {
                // «Guardar y salir»: si es existente, renombra el temporal al fichero definitivo.
                if (!isNewInterview) renameTempFile()
                setInterviewFinished(true)
                accessProvider?.onSurveyBackPressed()
            }
            InterviewDialogAction.ABANDON_INTERVIEW -> {
                if (isNewInterview) {
                    discardInterview()  // Descarta todo: DB + archivos
                } else {
                    // Restaura el estado del archivo anterior
                    deleteIncompleteTempFile()
                    restoreOriginalInterview()
                }
                setInterviewFinished(true)
                accessProvider?.onSurveyBackPressed()
            }
            InterviewDialogAction.ABANDON_OUT_QUOTA_INTERVIEW -> {
                discardInterview()
                setInterviewFinished(true)
                accessProvider?.onSurveyBackPressed()
            }
            InterviewDialogAction.NEW_OUT_QUOTA_INTERVIEW -> {
                deleteInterviewTempFiles()
                // runBlocking waits for the delete to finish before a new interview is built under
                // a fresh QuestionnaireImport.
                runBlocking { deleteInterview() }

                // Only new interviews restart after an out-of-quota result. Existing ones keep the
                // current state.
                if (isNewInterview) {
                    activityRef.get()?.let {
                        questionnaireImport = QuestionnaireImport(
                            WeakReference(it),
                            dataPersistence,
                            accessProvider?.geoLocation
                        )
                        coroutineScope.launch { readSurvey() }
                    }
                }
            }
            InterviewDialogAction.CANCEL_FINISHED_INTERVIEW -> {
                setInterviewFinished(true)
                discardInterview()
                accessProvider?.onSurveyBackPressed()
            }
            else -> {}
        }
        kioskMode = false  // se desactiva siempre, sea cual sea la acción
    }

    // ─── Inicialización ──────────────────────────────────────────────────────────

    init {
        // Carga las librerías nativas "guid" y "ModelsJni" usadas por los modelos C++.
        System.loadLibrary("guid")
        System.loadLibrary("ModelsJni")

        // Obtiene el manejador de persistencia del dispositivo desde el proveedor de acceso.
        dataPersistence = accessProvider?.dataPersistenceHandler
    }

    // ─── Gestión de entrevistas: descartar, guardar, rename ──────────────────────

    /**
     * Descarta la entrevista por completo:
     * 1. Borra los archivos del sistema de archivos.
     * 2. Borra el registro en la DB local.
     */
    internal fun discardInterview() {
        deleteInterviewFile()  // elimina el fichero de la entrevista y los incompletos

        // The file deletion is synchronous, while the DB delete runs later in the coroutine scope.
        coroutineScope.launch {
            dataPersistence?.deleteInterview(serverId, surveyId, currentSeed)  // elimina registro en DB
        }
    }

    /**
     * Crea el temporizador de cuenta atrás con el timeout (en minutos) de la configuración
     * del servidor, solo si isServerNoTimeout devuelve true.
     * El timer se reinicia en cada interacción del usuario (onUserInteraction).
     */
    private suspend fun discardInterviewOnKioskMode() {
        dataPersistence?.let {
            // A timer is created only when isServerNoTimeout returns true. Otherwise timeoutTimer
            // keeps its previous value.
            if (!it.isServerNoTimeout(serverId)) {
                return
            }

            val server = it.getServer(serverId)
            server?.let { s ->
                // A CountDownTimer needs a thread with a looper (this runs in the background): it is
                // built on the main thread.
                withContext(coroutineContextThread.uiDispatcher()) {
                    timeoutTimer = DiscardTimer(s.timeout * 60 * 1000, this@SurveyEngineImpl)  // timeout en ms
                }
            }
        }
    }

    // ─── Utilidades de seed ───────────────────────────────────────────────────────

    /**
     * Calcula el seed más alto entre todas las entrevistas en la lista.
     * Se usa para determinar el siguiente seed disponible cuando se crea una nueva entrevista.
     */
    internal fun computeMaxSeed(interviews: ArrayList<Interview?>): Long {
        // Null entries and null seeds count as 0. An empty list returns 0, which callers read as
        // "no previous seed". For example, seeds 3, null and 7 give 7.
        var maxSeed = 0L
        for (it in interviews) {
            val seed = it?.seed?.toLong() ?: 0L
            if (seed > maxSeed)
                maxSeed = seed
        }

        return maxSeed
    }

    // ─── Procesado de URLs ────────────────────────────────────────────────────────

    /**
     * Procesa URLs que contienen el prefijo "admsg_".
     */
    private fun handleAdmsgUrl(url: String) {
        // Everything before the first "admsg_" is dropped, and replace then strips every "admsg_"
        // in the rest. For example, "x/admsg_findidentity?askiaidentity=false" becomes
        // "findidentity?askiaidentity=false".
        val start = url.indexOf("admsg_")

        if (start != -1) {
            val substr = url.substring(start)
            val subject = substr.replace("admsg_", "")

            val ret = questionnaireImport?.allocDealWithNewData(subject)
            ret?.let {
                // Element 0 is the action code parsed as Int, and element 1 is its parameter.
                // urlParameter is cleared after dispatch so it does not outlive the action.
                actionType = it[0].toInt()
                urlParameter = it[1]
                handleActionType(actionType, urlParameter)
                urlParameter = null
            }
        }
    }

    // Constantes que identifican el tipo de acción dentro de las URLs de la encuesta
    private val ACT_SAVE_ANSWER = 2
    private val ACT_END_INTERVIEW = 5     // finaliza la entrevista
    private val ACT_DISPLAY_NEW_HTML = 4  // carga una nueva página HTML
    private val ACT_ENTER_KIOSK = 6       // activa el modo kiosco
    private val ACT_CAPTURE_PHOTO = 7     // captura una foto
    private val ACT_CAPTURE_AUDIO = 8     // captura un audio
    private val ACT_CAPTURE_VIDEO = 9     // captura un vídeo

    /**
     * Despacha la acción según el tipo:
     * ACT_SAVE_ANSWER (2): ejecuta el parámetro como script en la página.
     * Los demás (7..9): guardan la ruta y activan los intents de captura si hay permiso.
     */
    private fun handleActionType(action: Int, parameter: String?) {
        // Codes 4, 5 and 6 are not handled here. They only take effect through
        // handleHttpPrefixUrl. Unknown codes do nothing.
        when (action) {
            ACT_SAVE_ANSWER -> parameter?.let {
                pageListener?.runScript(it)
            }
            ACT_CAPTURE_PHOTO -> { // photo
                // The path is stored before the permission check, so pendingPath is set even when
                // no capture intent is shown.
                pendingPath = parameter
                permissionsHandler?.let {
                    if (it.checkStoragePermission())
                        it.showPhotoIntentAction()
                }
            }
            ACT_CAPTURE_AUDIO -> { // sound
                pendingPath = parameter
                permissionsHandler?.let {
                    if (it.checkStoragePermission())
                        it.showSoundIntentAction()
                }
            }
            ACT_CAPTURE_VIDEO -> { // video
                pendingPath = parameter
                permissionsHandler?.let {
                    if (it.checkStoragePermission())
                        it.showVideoIntentAction()
                }
            }
        }
    }

    /**
     * Procesa la URL de identidad: pasa la parte desde "askiafindidentity" al cuestionario
     * y carga el HTML resultante.
     * @see [processUrl] para el flujo completo de carga del cuestionario.
     */
    private fun handleIdentityUrl(url: String?) {
        url?.let {
            // This is only reached when handleUrl found "askiafindidentity", so indexOf is never
            // -1 here.
            val subStr = it.substring(it.indexOf("askiafindidentity"))
            val html = questionnaireImport?.setIdentityAndShow(subStr)

            pageListener?.loadHtml(html)
        }
    }

    /**
     * Procesa una URL que empieza por "http://askiaext.html/".
     * El QuestionnaireImport parsea los parámetros de la acción y se ejecuta la acción resultante.
     */
    private fun handleHttpPrefixUrl(url: String) {
        var subStr = url.substring(21) // elimina "http://askiaext.html/" del inicio
        if (subStr[0] == '?') {
            subStr = subStr.substring(1) // elimina el "?" inicial si existe
        }

        val ret = questionnaireImport?.allocDealWithNewData(subStr)

        ret?.let {
            actionType = it[0].toInt()
            urlParameter = it[1]
            when (actionType) {
                ACT_DISPLAY_NEW_HTML -> { // cargar nueva página HTML
                    // Each new page ends kiosk mode, and the page state is written to disk after
                    // it is loaded.
                    kioskMode = false
                    urlParameter?.let { html ->
                        pageListener?.loadHtml(html)
                        writeIncompleteMasque()  // guarda el estado en disco
                    }
                }
                ACT_END_INTERVIEW -> { // finalizar entrevista
                    endInterview()
                }
                ACT_ENTER_KIOSK -> { // activar modo kiosco
                    // The flag is set before the dialog coroutine is launched, because
                    // showQuitDialog reads kioskMode. The dialog runs on the UI dispatcher.
                    kioskMode = true
                    coroutineScope.launch {
                        withContext(coroutineContextThread.uiDispatcher()) {
                            showQuitDialog()
                        }
                    }
                    pageListener?.runScript("NavigatorHandler.enableForm();")  // habilita el formulario en JS
                }
                else -> {}
            }
        }
    }

    /**
     * Dispatcher de URLs entrantes desde el DisplayPlugin.
     * Las URLs de identidad guardan además el masque incompleto en las entrevistas nuevas;
     * el resto se procesa como URL "admsg_".
     */
    private fun handleUrl(url: String?): Boolean {
        if (url != null) {
            // The prefix check runs first, so a prefixed URL that also contains
            // "askiafindidentity" is handled as an action URL. Anything that matches neither check
            // goes to the "admsg_" path.
            if (url.startsWith("http://askiaext.html/")) {
                handleHttpPrefixUrl(url)
            } else if (url.contains("askiafindidentity")) {
                handleIdentityUrl(url)

                // Only new interviews persist the masque and raise onInterviewStart when
                // identified. Existing ones are started from modifyInterview.
                if (isNewInterview) {
                    val fileName = writeIncompleteMasque()
                    val seed =
                        if (isNewInterview) currentSeed
                        else interview?.id ?: currentSeed

                    eventsListener?.onInterviewStart(
                        EventSender.sendInterviewStartedEvent(fileName, seed, currentSeed)
                    )
                }
            }
            else {
                handleAdmsgUrl(url)
            }
        }

        // The result is always true, whatever the URL was.
        return true
    }

    // ─── Ciclo de vida de la entrevista ──────────────────────────────────────────

    /**
     * Finaliza la entrevista: marca el masque como terminado, guarda el archivo final
     * en disco, lo registra en la DB y según el tipo de entrevista:
     * - Nueva: añade la entrevista a la encuesta, genera un nuevo seed, solicita la sincronización.
     * - Existente: añade la entrevista a la encuesta, actualiza la DB y vuelve atrás.
     *
     * En las nuevas muestra el diálogo de confirmación salvo que finishOnEnd sea true.
     */
    private fun endInterview() {
        kioskMode = false
        questionnaireImport?.masque?.setInterviewStatus(true)

        // The masque is serialised after setInterviewStatus(true), so the saved XML already marks
        // the interview as finished.
        val newMasque = questionnaireImport?.newMasqueAsXML()
        val iFileName = getFileNameInterview(currentSeed)

        // The old final file is deleted first, so writeToFile starts from a new file rather than
        // an existing one.
        var iFile = File(storageDirectory, iFileName)
        if (iFile.exists()) {
            iFile.delete()
            iFile = File(storageDirectory, iFileName)
        }

        writeToFile(iFile, newMasque)
        // The incomplete files are removed only after the final file has been written, and before
        // currentSeed changes, so the right seed's files are the ones deleted.
        deleteInterviewTempFiles()

        // currentSeed is passed by value here, so the DB record keeps the finished interview's
        // seed even though currentSeed is advanced a few lines below, before the launched
        // coroutine runs.
        saveInterviewAsFinished(surveyId, currentSeed, true, iFileName)

        if (isNewInterview) {
            survey?.addInterviewFromMasque(questionnaireImport?.masque, false)

            // This advances the seed for the next interview in the same session. For example,
            // lastSeed 5 gives currentSeed 6, and lastSeed is now 6. When lastSeed is 0 it stays
            // 0, so every later seed comes from generateSeed.
            if (lastSeed > 0) {
                lastSeed += 1
                currentSeed = lastSeed
            } else {
                currentSeed = survey?.generateSeed() ?: 0
            }

            // These local copies let Kotlin smart-cast the mutable properties to non-null for the
            // call below.
            val server = activeServer
            val survey = survey

            if (server != null && survey != null)
                questionnaireImport?.buildInterviewWithSeed(currentSeed, survey, server)

            urlParameter = null
            // Reloading the identity page starts the next interview. Its meta refresh navigates to
            // admsg_findidentity after one second.
            pageListener?.loadHtml(htmlTemplate)

            // With finishOnEnd true, no final dialog is shown, and the next interview starts
            // without a prompt.
            if (!finishOnEnd)
                dialogsHandler?.showFinalInterviewFinishedDialog(dialogActionCallback)

            requestServerSync(serverId)
        } else {
            // An existing interview may reach this point without survey set, so it is fetched by
            // surveyId before the masque is added.
            if (survey == null)
                survey = faceServer?.getAdrSurvey(surveyId)

            survey?.addInterviewFromMasque(questionnaireImport?.masque, true)
            coroutineScope.launch {
                dataPersistence?.updateInterview(serverId, surveyId, currentSeed, Date())
            }

            // This is the same shared flag that setInterviewFinished changes.
            interviewFinished = true
            accessProvider?.onSurveyBackPressed()
        }
    }

    /**
     * Decide qué método de apertura usar según si la entrevista es nueva o de continuación.
     */
    internal fun openInterview() {
        if (isNewInterview) {
            newInterview(surveyId)
        } else {
            modifyInterview(surveyId)
        }
    }

    /**
     * Configura y lanza la apertura de una entrevista en modo edición (continuar/revisar).
     * La carga del XML y la construcción de la entrevista ocurren en el coroutine scope;
     * las notificaciones de resultado se hacen en el dispatcher de UI.
     */
    private fun modifyInterview(surveyId: Long) {
        // Sin servidor activo no hay nada que hacer
        if (activeServer == null) {
            return
        }

        survey = faceServer?.getAdrSurvey(surveyId)  // obtiene el objeto C++ de la encuesta
        questionnaireImport =
                QuestionnaireImport(  // crea el parser de XML
                        WeakReference(activityRef.get()),
                        dataPersistence,
                        accessProvider?.geoLocation
                )

        /* parse xml file and load interview page in edit mode */
        coroutineScope.launch {
            questionnaireImport?.let { qi ->
                val success = faceServer?.let { qi.readSurvey(it, surveyId) } ?: return@launch  // parsea el XML del servidor

                if (!success) {
                    withContext(coroutineContextThread.uiDispatcher()) {
                        modifyInterviewXmlCorrupt()
                    }
                    return@launch
                }

                // When interviewUid is null this stays false, and the page is built from the
                // freshly parsed survey without saved answers.
                var unknownError = false
                interviewUid?.let { uid ->
                    // Lee el XML guardado de esta entrevista para recuperar las respuestas anteriores
                    val xmlInterviewFile = File(storageDirectory, uid)
                    val savedMasque =
                            if (xmlInterviewFile.exists()) {
                                readFileToString(xmlInterviewFile)  // lee el XML con las respuestas guardadas
                            } else {
                                null
                            }

                    // The seed comes from the DB interview object, or 0 when it has not been
                    // loaded.
                    currentSeed = interview?.seed?.toLong() ?: 0L  // recupera el seed de la entrevista
                    val importSuccess =
                            if (savedMasque != null && activeServer != null) {
                                qi.buildInterviewFromFile(savedMasque, activeServer!!)  // reconstruye el masque
                            } else {
                                false
                            }

                    if (!importSuccess) {
                        withContext(coroutineContextThread.uiDispatcher()) {
                            modifyInterviewCorrupt()
                        }
                        unknownError = true
                    }
                }

                // The first page is shown only when the saved answers were rebuilt, or when there
                // was nothing to load.
                if (!unknownError) {
                    qi.placeInterviewAtFirstIncomplete()  // posiciona al cursor en la primera pregunta sin contestar
                    urlParameter = qi.allocNewPage()      // genera la página HTML actual
                    withContext(coroutineContextThread.uiDispatcher()) {
                        interviewStart()
                    }
                }
            }
        }
    }

    /**
     * Inicia una nueva entrevista con el surveyId dado.
     * La lectura del masque y la construcción de la entrevista ocurren en el coroutine scope.
     */
    private fun newInterview(surveyId: Long) {
        if (activeServer == null) return

        // Crea el objeto C++ del servidor activo
        val faceServer = CFaceServer(WeakReference(activityRef.get()), activeServer)
        survey = faceServer.getAdrSurvey(surveyId)
        questionnaireImport =
                QuestionnaireImport(
                        WeakReference(activityRef.get()),
                        dataPersistence,
                        accessProvider?.geoLocation
                )

        /* parse xml file and build the new interview */
        coroutineScope.launch {
            val success = questionnaireImport?.readSurvey(faceServer, surveyId) ?: false

            if (!success) {
                withContext(coroutineContextThread.uiDispatcher()) {
                    newInterviewXmlCorrupt()
                }
                return@launch
            }

            // Genera el siguiente seed disponible
            if (lastSeed > 0) {
                currentSeed = lastSeed + 1
                lastSeed = currentSeed
            } else {
                survey?.let { currentSeed = it.generateSeed() }
            }

            // These local copies allow the smart cast. The local survey shadows the property for
            // the rest of the coroutine.
            val survey = survey
            val server = activeServer

            if (survey != null && server != null) {
                questionnaireImport?.buildInterviewWithSeed(currentSeed, survey, server)

                // interviewFinished is shared through the companion object. If it became true
                // while parsing, the page is not shown.
                if (!interviewFinished)
                    withContext(coroutineContextThread.uiDispatcher()) {
                        showNewInterviewPage()
                    }
            }
        }
    }

    /**
     * Punto de entrada de la entrevista: se llama desde [startInterview].
     * Prepara el temporizador si finishOnEnd es true.
     * Carga la información del servidor y la ruta de almacenamiento.
     * Calcula el lastSeed para posicionar correctamente los nuevos seeds.
     * Verifica el estado de la ubicación y comprueba el permiso.
     * Finalmente llama a [openInterview] para decidir si crear o modificar.
     */
    private fun onStart() {
        // The timer is built before being started further down. It only exists when finishOnEnd is
        // true and the server configuration allows it.
        if (finishOnEnd) {
            /* prepara el temporizador según la configuración del servidor */
            runBlocking { discardInterviewOnKioskMode() }
        }

        runBlocking {
            activeServer = interviewServer

            activeServer?.let {
                faceServer = CFaceServer(WeakReference(activityRef.get()), activeServer)

                // storageDirectory stays null when the activity is gone or the server is null.
                // java.io.File then treats each file name as a path on its own.
                storageDirectory = faceServer?.server?.let { server ->
                    activityRef.get()?.let { act ->
                        getSurveyStoragePath(
                                WeakReference(act),
                                server,
                                surveyId
                        )
                    }
                }
            }
        }

        if (isNewInterview) {
            /* para nueva interview, tenemos que conocer el último seed, si hay alguna,
             * de la misma encuesta para poner el nuevo seed correcto */
            runBlocking {
                val list = dataPersistence?.getInterviews(surveyId)
                // The maximum stored seed for this survey becomes the base for the next seed. No
                // interviews gives 0.
                lastSeed = if (list == null || list.isEmpty()) 0 else computeMaxSeed(list as ArrayList<Interview?>)
            }
        } else {
            interviewUid?.let {
                /* si estamos continuando una interview recuperamos al objeto »interview« de la db */
                coroutineScope.launch {
                    interview = dataPersistence?.getInterview(serverId, surveyId, it)
                }
            }
        }

        timeoutTimer?.start()  // inicia el temporizador

        accessProvider?.setInterviewInProgress(true)
        // The flag is reset before openInterview, because newInterview checks it before showing
        // the first page.
        interviewFinished = false
        // Comprueba si el servicio de ubicación del dispositivo está activo
        // onStart runs in the background: the dialog and the permission request are made on the
        // activity's UI thread.
        activityRef.get()?.let {
          it.runOnUiThread {
            val isLocationServEn = permissionsHandler?.isLocationServiceEnabled(it) ?: false

            if (!isLocationServEn) {
                permissionsHandler?.showConnectionWarningDialog()
            } else {
                permissionsHandler?.handleLocationPermission(activityRef.get())
            }
          }
        }

        // openInterview runs last, after storage, seeds, the timer and the location check are all
        // set up.
        openInterview()
    }

    /**
     * Se llama al desregistrar el motor.
     * Marca la entrevista como no en curso y cancela el temporizador.
     */
    private fun onStopInterview() {
        accessProvider?.setInterviewInProgress(false)
        timeoutTimer?.cancel()
    }

    // ─── API pública ──────────────────────────────────────────────────────────────

    /** @see [SurveyEngine.startInterview] */
    override fun startInterview(
            serverId: Long,
            surveyId: Long,
            server: Server?,
            interviewUid: String?,
            newInterview: Boolean,
            finishOnEnd: Boolean
    ) {
        // All fields are set before onStart, which reads them.
        this.serverId = serverId
        this.surveyId = surveyId
        interviewServer = server
        this.interviewUid = interviewUid
        isNewInterview = newInterview
        this.finishOnEnd = finishOnEnd
        onStart()
    }

    /** @see [SurveyEngine.tryExitInterview] */
    override fun tryExitInterview() {
        dialogsHandler?.showQuitDialog(kioskMode, isNewInterview, dialogActionCallback)
    }

    /** @see [SurveyEngine.isInterviewFinished] */
    override fun isInterviewFinished(): Boolean = interviewFinished

    /** Reinicia el temporizador en cada interacción del usuario. */
    override fun onUserInteraction() {
        timeoutTimer?.let {
            // On Android, CountDownTimer.start after cancel counts down the full duration again.
            it.cancel()
            it.start()
        }
    }

    /**
     * Dispatcher de URLs entrantes desde el DisplayPlugin.
     * Ignora null y delega al manejador correcto.
     */
    private fun processUrl(url: String?) {
        url?.let { handleUrl(it) }
    }

    /** @see [SurveyEngine.setPermissionsHandler] */
    override fun setPermissionsHandler(permissionsHandler: PermissionsHandler) {
        this.permissionsHandler = permissionsHandler
    }

    /** @see [SurveyEngine.setDialogsHandler] */
    override fun setDialogsHandler(dialogsHandler: DialogsHandler) {
        this.dialogsHandler = dialogsHandler
    }

    /**
     * Registra el DisplayPlugin y procesa las URLs que notifica.
     */
    override fun setDisplayPlugin(display: WeakReference<DisplayPlugin>) {
        val displayDataHandler =
                object : HandleDisplayData {
                    override fun onUrlDisplayData(url: String?): Boolean {
                        // This always returns true, whatever the URL was.
                        processUrl(url)

                        return true
                    }
                }

        pageListener = PageController(display, displayDataHandler)
    }

    /** @see [SurveyEngine.unregister] */
    override fun unregister() {
        // The page is released and the interview stopped (provider told, timer cancelled) before
        // the listeners are dropped.
        pageListener?.release()
        onStopInterview()
        eventsListener = null
        accessProvider = null
        permissionsHandler = null
        dialogsHandler = null
    }

    // ─── Gestión de archivos en disco ─────────────────────────────────────────────

    /** Elimina el fichero de la entrevista y los ficheros incompletos. */
    private fun deleteInterviewFile() {
        // Incomplete files are removed first, then the final interview file for the same seed.
        deleteInterviewTempFiles()
        val iFileName = getFileNameInterview(currentSeed)
        val iFile = File(storageDirectory, iFileName)

        if (iFile.exists()) {
            iFile.delete()
        }
    }

    /** Elimina los ficheros incompletos (temporal y no temporal) de la entrevista actual. */
    private fun deleteInterviewTempFiles() {
        // Both the temp-named and the incomplete-named files for currentSeed are removed when
        // present.
        val iFileNameTemp = getFileNameIncompleteTemp(currentSeed)
        val iFileTemp = File(storageDirectory, iFileNameTemp)

        if (iFileTemp.exists()) {
            iFileTemp.delete()
        }

        val iFileNameTmp = getFileNameIncomplete(currentSeed)
        val iFileTmp = File(storageDirectory, iFileNameTmp)

        if (iFileTmp.exists()) {
            iFileTmp.delete()
        }
    }

    /** Elimina solo el fichero incompleto temporal (usado cuando el usuario abandona una entrevista existente). */
    private fun deleteIncompleteTempFile() {
        val iFileNameTemp = getFileNameIncompleteTemp(currentSeed)
        val iFileTemp = File(storageDirectory, iFileNameTemp)

        if (iFileTemp.exists()) {
            iFileTemp.delete()
        }
    }

    /**
     * Renombra el fichero incompleto temporal a su nombre definitivo y actualiza
     * el nombre del archivo en la DB.
     * @return true si el archivo fue encontrado y renombrado; false si no existía.
     */
    private fun renameTempFile(): Boolean {
        var name: String
        val iFileNameTemp = getFileNameIncompleteTemp(currentSeed)
        val iFileTemp = File(storageDirectory, iFileNameTemp)

        if (iFileTemp.exists()) {
            // The first candidate is the temp name with every "TMP" removed. If no file exists
            // under that name, "incplTMP_" is swapped for "intvw_" instead, and the DB is told via
            // the flag.
            name = iFileNameTemp.replace("TMP", "")
            var iFileFinal = File(storageDirectory, name)
            var temp = false
            if (!iFileFinal.exists()) {
                name = iFileNameTemp.replace("incplTMP_", "intvw_")
                temp = true
                iFileFinal = File(storageDirectory, name)
            }

            // The DB record is updated and awaited before the file is renamed on disk.
            runBlocking {
                dataPersistence?.renameInterviewTmpFile(serverId, surveyId, currentSeed, temp, name)
            }
            iFileTemp.renameTo(iFileFinal)  // operación de renombrado en el sistema de archivos
            return true
        } else {
            return false
        }
    }

    /**
     * Restaura el nombre de archivo original de una entrevista existente abandonada:
     * el fichero incompleto si existe, si no el de la entrevista.
     * Actualiza el registro en la DB para reflejar el nombre del archivo restaurado.
     */
    private fun restoreOriginalInterview() {
        // The incomplete file is preferred when it exists on disk. Otherwise the record points
        // back at the final interview file.
        var instFile = getFileNameIncomplete(currentSeed)
        var temp = false
        if (!File(storageDirectory, instFile).exists()) {
            instFile = getFileNameInterview(currentSeed)
            temp = true
        }

        // The fourth argument of addOrUpdateInterview is the finished flag, so falling back to the
        // interview file records it as finished.
        coroutineScope.launch {
            dataPersistence?.addOrUpdateInterview(serverId, surveyId, instFile, temp, currentSeed)
        }
    }

    /**
     * Guarda en la DB local el estado actual de la entrevista (finalizada o no).
     * Incluye el nombre del archivo XML y la descripción del masque.
     * Se llama tanto al guardar el progreso incompleto como al completar la entrevista.
     */
    private fun saveInterviewAsFinished(
            surveyId: Long,
            currentSeed: Long,
            finished: Boolean,
            fileName: String
    ) {
        // The currentSeed parameter shadows the property, and the description is read here, so the
        // coroutine uses the values of this interview even after endInterview builds the next one.
        val masqueDescription = questionnaireImport?.getMasqueFaceDescription()
        coroutineScope.launch {
            val iv =
                    dataPersistence?.addOrUpdateInterview(
                            serverId,
                            surveyId,
                            fileName,
                            finished,
                            currentSeed
                    )

            iv?.let { interview ->
                dataPersistence?.saveBratenixDescription(
                        interview.serverId,
                        surveyId,
                        interview.id,
                        masqueDescription
                )
                // The UI is notified only for finished interviews. Incomplete saves update the DB
                // silently.
                if (finished) {
                    withContext(coroutineContextThread.uiDispatcher()) {
                        interviewClosed(
                                fileName,
                                interview
                        )
                    }
                }
            }
        }
    }

    /** Notifica a la app que debe sincronizar con el servidor. */
    private fun requestServerSync(id: Long) {
        accessProvider?.onServerSyncRequest(id)
    }

    /**
     * Escribe el masque actual en el fichero incompleto en disco.
     * Usa un hilo separado para la escritura en disco.
     * Se llama al mostrar una nueva página y al identificar una entrevista nueva.
     */
    private fun writeIncompleteMasque(): String {
        val newMasque = questionnaireImport?.newMasqueAsXML()
        // New interviews save straight to the incomplete file, while existing ones save to the
        // temp file so the earlier file stays untouched until SAVE_INTERVIEW renames it or
        // ABANDON_INTERVIEW deletes it.
        val iFileName =
                if (isNewInterview) getFileNameIncomplete(currentSeed)
                else getFileNameIncompleteTemp(currentSeed)

        var iFile = File(storageDirectory, iFileName)
        if (iFile.exists()) {
            iFile.delete()
            iFile = File(storageDirectory, iFileName)
        }

        // The write runs on its own thread, while the DB record below is saved at the same time in
        // the coroutine scope.
        Thread(Runnable { writeToFile(iFile, newMasque) }).start()

        saveInterviewAsFinished(surveyId, currentSeed, false, iFileName)

        return iFileName
    }

    /** @see [SurveyContext.getMediaStoragePath] */
    override fun getMediaStoragePath(): String? {
        val server = faceServer?.server
        val surveyId = survey?.surveyId
        // The result is null when the server, survey or activity is unavailable.
        if (server != null && surveyId != null) {
            val act = activityRef.get()
            if (act != null) {
                return getSurveyMediaStoragePath(act, server, surveyId.toLong())
            }
        }
        return null
    }
}
