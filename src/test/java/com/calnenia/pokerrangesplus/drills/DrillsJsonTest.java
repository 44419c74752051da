/*
 * Parses a drills document with JsonHandler and checks the views Drills derives from it. Featured
 * sub-groups carry the name of their group, and sub-group ids merge across groups ignoring case. A
 * group without sub-groups gives an empty list, and user drills keep their UTC creation time. A
 * second test covers mapping icon ids to DrillGroupIconType.
 */
package com.calnenia.pokerrangesplus.drills;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DrillsJsonTest {

    /**
     * The JSON uses unquoted keys and single quotes, so the parser must accept lenient input.
     * 'Empty' has no drillSubGroups, and 'deep' and 'DEEP' sit in different groups.
     */
    private static final String JSON = "{drillGroups:["
            + "{name:'Main', drillSubGroups:[{subGroupId:'deep', name:'Deep', featured:true, featuredName:'Opens', iconId:'STOPWATCH',"
            + "  drillConfigurations:[{key:'a', gameType:'TOURNAMENT_WSOP', preflopActions:['RFI'], spotKeys:['s1']}]}]},"
            + "{name:'Empty'},"
            + "{name:'Mini', drillSubGroups:[{subGroupId:'DEEP', name:'Deep too', drillConfigurations:[{key:'b'}]}]}],"
            + "userDrills:[{createdOn:'2026-11-02T18:30:00Z', drillConfiguration:{key:'u'}}]}";

    @Test
    public void parsesGroupsFeaturedSubGroupsAndUserDrills() {
        Drills drills = JsonHandler.fromJson(JSON, Drills.class);

        assertEquals(3, drills.getDrillGroups().size());
        // A group without drillSubGroups gives an empty list, not null.
        assertTrue(drills.getDrillGroups().get(1).getDrillSubGroups().isEmpty());
        List<DrillSubGroup> featured = drills.getFeaturedDrillSubGroups();
        assertEquals(1, featured.size());
        // Only the 'deep' sub-group is featured, and it reports the name of the group that holds
        // it.
        assertEquals("Main", featured.get(0).getGroupName());
        // The same sub-group id in two groups, matched ignoring case, merges their drills.
        List<DrillConfiguration> deep = drills.getAllDrillConfigurationsForSubGroupId("Deep");
        assertEquals("a", deep.get(0).getKey());
        assertEquals("b", deep.get(1).getKey());
        assertEquals(PreflopActionType.RFI, deep.get(0).getPreflopActions().get(0));
        // Counts 'a' and 'b' from the groups only; the user drill 'u' is kept apart and reached
        // through getUserDrillConfigurations.
        assertEquals(2, drills.getAllDrillConfigurations().size());

        Calendar createdOn = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        createdOn.setTime(drills.getUserDrills().get(0).getCreatedOn());
        // 18:30Z read back in UTC gives hour 18, so the Z offset in the string is honoured.
        assertEquals(18, createdOn.get(Calendar.HOUR_OF_DAY));
        assertEquals("u", drills.getUserDrillConfigurations().get(0).getKey());
    }

    @Test
    public void iconIdsMapIgnoringCaseAndFallBackToDefault() {
        // "Heads_Up" finds HEADS_UP despite its case. The unknown "rocket" and a null id both fall
        // back to DEFAULT, whose icon is ic_drills.
        DrillSubGroup subGroup = new DrillSubGroup();
        subGroup.setIconId("Heads_Up");
        assertEquals(DrillGroupIconType.HEADS_UP, subGroup.getIconType());
        assertEquals(R.drawable.drill_group_headsup, subGroup.getIconType().getIconResourceId());
        subGroup.setIconId("rocket");
        assertEquals(DrillGroupIconType.DEFAULT, subGroup.getIconType());
        subGroup.setIconId(null);
        assertEquals(R.drawable.ic_drills, subGroup.getIconType().getIconResourceId());
    }
}
