/* Stand-in for a caller of the client library: prints the bfsBindingPath of an activity, or null. Args: processDefID activityDefID. */
package standin;

import com.peldelia.bps.client.intergration.Utils;
import com.peldelia.workflow.api.WFServiceException;

public class ExtendKeyExample {

    public static void main(String[] args) throws WFServiceException {
        System.out.println(Utils.getActivityExtendKeyXPATH(Long.parseLong(args[0]), args[1]));
    }
}
