/*
 * Kotlin extension functions that turn each continuation-taking method of DataPersistenceHandler
 * into a suspend function with the same name and arguments. Each one passes the caller's
 * continuation straight to the Java method through suspendCoroutineUninterceptedOrReturn. If the
 * method returns COROUTINE_SUSPENDED, the caller suspends until the handler resumes that
 * continuation. Any other return value becomes the result at once. Because the continuation is
 * uninterceptedated, resuming it runs the caller's code on whatever thread the handler resumes
 * from, and it does not go through the caller's dispatcher.
 */
@file:JvmName("DataPersistenceCalls")

package com.bratenix.sdk.client

import com.bratenix.sdk.core.entities.Interview
import com.bratenix.sdk.core.entities.ServerConfiguration
import com.bratenix.sdk.core.entities.Survey
import java.util.Date
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// DataPersistenceHandler is declared in Java, each of its suspending members ending in a
// Continuation parameter. These let Kotlin callers call them as the suspend functions they are.

suspend fun DataPersistenceHandler.getServer(serverId: Long): ServerConfiguration? =
    suspendCoroutineUninterceptedOrReturn { getServer(serverId, it) }

suspend fun DataPersistenceHandler.getServerPassword(serverId: Long): String? =
    suspendCoroutineUninterceptedOrReturn { getServerPassword(serverId, it) }

suspend fun DataPersistenceHandler.getSurvey(accountId: Long, surveyId: Long): Survey? =
    suspendCoroutineUninterceptedOrReturn { getSurvey(accountId, surveyId, it) }

/**
 * The stored value comes back as a Long?, not a String, despite the name.
 */
suspend fun DataPersistenceHandler.getResFolderName(accountId: Long, surveyId: Long): Long? =
    suspendCoroutineUninterceptedOrReturn { getResFolderName(accountId, surveyId, it) }

suspend fun DataPersistenceHandler.saveResFolderName(accountId: Long, surveyId: Long, resFolderName: Long): Unit =
    suspendCoroutineUninterceptedOrReturn { saveResFolderName(accountId, surveyId, resFolderName, it) }

suspend fun DataPersistenceHandler.saveBratenixDescription(accountId: Long, surveyId: Long, resFolderId: Long, description: String?): Unit =
    suspendCoroutineUninterceptedOrReturn { saveBratenixDescription(accountId, surveyId, resFolderId, description, it) }

suspend fun DataPersistenceHandler.addOrUpdateInterview(accountId: Long, surveyId: Long, interviewId: String, finished: Boolean, lastModifiedDate: Long): Interview? =
    suspendCoroutineUninterceptedOrReturn { addOrUpdateInterview(accountId, surveyId, interviewId, finished, lastModifiedDate, it) }

/**
 * This one takes a Date and a Long interview id. addOrUpdateInterview and getInterview key the
 * interview by a String id and take the modification time as a Long. deleteInterview and
 * renameInterviewTmpFile also take a Long id.
 */
suspend fun DataPersistenceHandler.updateInterview(accountId: Long, surveyId: Long, interviewId: Long, lastModifiedDate: Date): Boolean? =
    suspendCoroutineUninterceptedOrReturn { updateInterview(accountId, surveyId, interviewId, lastModifiedDate, it) }

suspend fun DataPersistenceHandler.deleteInterview(accountId: Long, surveyId: Long, interviewId: Long): Boolean? =
    suspendCoroutineUninterceptedOrReturn { deleteInterview(accountId, surveyId, interviewId, it) }

suspend fun DataPersistenceHandler.getInterview(accountId: Long, surveyId: Long, interviewId: String): Interview? =
    suspendCoroutineUninterceptedOrReturn { getInterview(accountId, surveyId, interviewId, it) }

suspend fun DataPersistenceHandler.renameInterviewTmpFile(accountId: Long, surveyId: Long, interviewId: Long, finished: Boolean, fileName: String): Boolean? =
    suspendCoroutineUninterceptedOrReturn { renameInterviewTmpFile(accountId, surveyId, interviewId, finished, fileName, it) }

suspend fun DataPersistenceHandler.getInterviews(surveyId: Long): List<Interview>? =
    suspendCoroutineUninterceptedOrReturn { getInterviews(surveyId, it) }

/**
 * This is the only bridge here with a non-null result type; the others declare nullable results or
 * Unit.
 */
suspend fun DataPersistenceHandler.isServerNoTimeout(serverId: Long): Boolean =
    suspendCoroutineUninterceptedOrReturn { isServerNoTimeout(serverId, it) }
