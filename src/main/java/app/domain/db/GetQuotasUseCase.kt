package app.domain.db

import app.coroutine.CoroutineDispatchers
import app.quota.Quota
import app.ui.list.ItemType
import app.ui.list.QuotaToUIListItem
import kotlinx.coroutines.withContext

/**
 * Turns the engine's quota vectors into the rows of the quotas screen: one header, then one row
 * per quota, in the engine's order.
 */
class GetQuotasUseCase(
    private val thread: CoroutineDispatchers,
) {

    suspend fun getQuotas(quotaVectors: Array<String>?): List<QuotaToUIListItem> = withContext(thread.main) {
        val items = mutableListOf(QuotaToUIListItem(ItemType.QUOTA_HEADER_TYPE, null))
        quotaVectors?.forEach { vector ->
            items.add(QuotaToUIListItem(ItemType.QUOTA_TYPE, Quota.fromVector(vector)))
        }
        items
    }

}
