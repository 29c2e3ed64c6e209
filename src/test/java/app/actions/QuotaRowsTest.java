/*
 * Checks GetQuotasUseCase.getQuotas on unconfined dispatchers, blocking for the result through
 * AppRun.block.
 */
package app.actions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

import app.coroutine.CoroutineDispatchers;
import app.domain.db.GetQuotasUseCase;
import app.quota.Quota;
import app.ui.list.ItemType;
import app.ui.list.QuotaToUIListItem;
import kotlinx.coroutines.Dispatchers;
import testing.AppRun;

/** The quota rows of the quotas screen come from the engine's quota vectors ("name;target;done;remaining"). */
public class QuotaRowsTest {

    @Test
    public void oneHeaderThenOneRowPerVectorInOrder() throws Exception {
        GetQuotasUseCase rows = new GetQuotasUseCase(new CoroutineDispatchers(Dispatchers.getUnconfined(), Dispatchers.getUnconfined(), Dispatchers.getUnconfined()));
        // Only semicolons split a vector, so the comma stays in "Men, over 30". "Short;3" has two
        // fields and becomes Quota("Short", "3", "", ""), with its missing fields empty.
        List<QuotaToUIListItem> items = AppRun.block((scope, c) -> rows.getQuotas(new String[] {"Visitors;10;4;6", "Men, over 30;5;5;0", "Short;3"}, c));

        assertEquals(4, items.size());
        assertEquals(ItemType.QUOTA_HEADER_TYPE, items.get(0).getType());
        assertEquals(new Quota("Visitors", "10", "4", "6"), items.get(1).getItem());
        assertEquals(new Quota("Men, over 30", "5", "5", "0"), items.get(2).getItem());
        assertEquals(new Quota("Short", "3", "", ""), items.get(3).getItem());
        // A null vector array still yields the header row alone, so the list size is 1.
        List<QuotaToUIListItem> none = AppRun.block((scope, c) -> rows.getQuotas(null, c));
        assertEquals(1, none.size());
    }
}
