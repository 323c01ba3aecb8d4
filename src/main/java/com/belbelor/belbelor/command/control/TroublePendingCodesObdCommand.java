/*
 * Reuses the trouble-code decoding unchanged but sends "07", and reports the same display name as
 * the confirmed-code command.
 */
package com.belbelor.belbelor.command.control;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 待确认的DTC
 */
public class TroublePendingCodesObdCommand extends TroubleCodesObdCommand {

    /**
     * Default ctor.
     */
    public TroublePendingCodesObdCommand() {
        super("07");
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_trouble_code);
    }
}
