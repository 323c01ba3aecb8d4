/*
 * Commanded equivalence ratio request, PID 0144 by default, with decoding inherited from
 * O2SX_WR_lambda.
 */
package com.belbelor.belbelor.command.common;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.command.oxygensensor.O2SX_WR_lambda;
import com.belbelor.belbelor.utils.ResUtil;

/**
 * 命令指令当量比
 */
public class CommandEquivalenceRatio extends O2SX_WR_lambda {

    public CommandEquivalenceRatio(){
        super("0144");
    }

    public CommandEquivalenceRatio(String cmd) {
        super(cmd);
    }

    @Override
    public String getName() {
        return ResUtil.getString(R.string.obd_command_equivalence_ratio);
    }

    @Override
    public String getEName() {
        // The words are joined by non-breaking spaces, so this does not equal the same text
        // written with ordinary spaces.
        return "Command\u00a0equivalence\u00a0ratio";
    }

}
