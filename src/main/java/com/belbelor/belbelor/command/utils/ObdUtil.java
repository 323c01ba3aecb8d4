/*
 * Maps numeric ids and command strings to newly built ObdCommand objects, and converts raw hex
 * text into characters, bit strings and readable labels. getObdCommandById and getObdCommandByCmd
 * are two independent lookups. The first is a switch on an int and the second a chain of exact
 * string comparisons. Each creates a fresh command per call; an unknown id gives null, but an
 * unknown string gives a MyCommand. decode turns hex text into characters and
 * hexString2binaryString into four bits per digit. getFuelTypeName and getStandardName turn small
 * integers into labels, with "NODATA" for anything outside their ranges. All members are static,
 * and the only shared state is the constant digit table.
 */
package com.belbelor.belbelor.command.utils;

import com.belbelor.belbelor.command.common.AbsoluteLoadObdCommand;
import com.belbelor.belbelor.command.common.AcceleratorPositionDObdCommand;
import com.belbelor.belbelor.command.common.AcceleratorPositionEObdCommand;
import com.belbelor.belbelor.command.common.AcceleratorPositionFObdCommand;
import com.belbelor.belbelor.command.common.ActualEngineTorqueObdCommand;
import com.belbelor.belbelor.command.common.AirFlowRateCommand;
import com.belbelor.belbelor.command.common.BoostPressureControlObdCommand;
import com.belbelor.belbelor.command.common.ChargeAirCoolerTemperatureObdCommand;
import com.belbelor.belbelor.command.common.CommandEquivalenceRatio;
import com.belbelor.belbelor.command.common.CommandedDieselObdCommand;
import com.belbelor.belbelor.command.common.CommandedEGRObdCommand;
import com.belbelor.belbelor.command.common.CommandedEgrAndEgrErrorObdCommand;
import com.belbelor.belbelor.command.common.CommandedEvaporativePurgeObdCommand;
import com.belbelor.belbelor.command.common.CommandedThrottleActuator;
import com.belbelor.belbelor.command.common.CommandedThrottleObdCommand;
import com.belbelor.belbelor.command.common.ControlModuleVoltageObdCommand;
import com.belbelor.belbelor.command.common.DieselParticulateFilterObdCommand;
import com.belbelor.belbelor.command.common.DieselParticulateFilterTemperatureObdCommand;
import com.belbelor.belbelor.command.common.DriverTorqueObdCommand;
import com.belbelor.belbelor.command.common.EGRErrorObdCommand;
import com.belbelor.belbelor.command.common.EnginePercentTorqueDataObdCommand;
import com.belbelor.belbelor.command.common.EngineReferenceTorqueObdCommand;
import com.belbelor.belbelor.command.common.EthanolFuelObdCommand;
import com.belbelor.belbelor.command.common.ExhaustGasTemperatureObdCommand;
import com.belbelor.belbelor.command.common.FuelInjectionTimingObdCommand;
import com.belbelor.belbelor.command.common.FuelPressureControlSystemObdCommand;
import com.belbelor.belbelor.command.common.HybridBatteryLifeObdCommand;
import com.belbelor.belbelor.command.common.InjectionPressureControlSystemObdCommand;
import com.belbelor.belbelor.command.common.MassAirFlowSensorObdCommand;
import com.belbelor.belbelor.command.common.MaximumEquivalenceRatioObdCommand;
import com.belbelor.belbelor.command.common.MyCommand;
import com.belbelor.belbelor.command.common.NOxNteControlAreaStatusObdCommand;
import com.belbelor.belbelor.command.common.NOxSensorObdCommand;
import com.belbelor.belbelor.command.common.NumberOfWarmUp;
import com.belbelor.belbelor.command.common.ObdCommand;
import com.belbelor.belbelor.command.common.PIDsSupportObdCommand;
import com.belbelor.belbelor.command.common.PMNteControlAreaStatusObdCommand;
import com.belbelor.belbelor.command.common.RelativeAcceleratorPedalPositionObdCommand;
import com.belbelor.belbelor.command.common.RelativeThrottlePositionObdCommand;
import com.belbelor.belbelor.command.common.SpeedObdCommand;
import com.belbelor.belbelor.command.common.StandardObdCommand;
import com.belbelor.belbelor.command.common.TimeAdvanceObdCommand;
import com.belbelor.belbelor.command.common.TimeSinceTroubleCodesClearedObdCommand;
import com.belbelor.belbelor.command.common.TimeWithMILOnObdCommand;
import com.belbelor.belbelor.command.common.TurbochargerCompressorInletPressureObdCommand;
import com.belbelor.belbelor.command.common.TurbochargerRpmObdCommand;
import com.belbelor.belbelor.command.common.TurbochargerTemperatureObdCommand;
import com.belbelor.belbelor.command.common.VariableGeometryTurboControlObdCommand;
import com.belbelor.belbelor.command.common.WastegateControlObdCommand;
import com.belbelor.belbelor.command.control.TroubleFreezeCodesObdCommand;
import com.belbelor.belbelor.command.distance.ClearedDistanceObdCommand;
import com.belbelor.belbelor.command.distance.MILDistanceObdCommand;
import com.belbelor.belbelor.command.engine.EngineFuelRateObdCommand;
import com.belbelor.belbelor.command.engine.EngineLoadObdCommand;
import com.belbelor.belbelor.command.engine.EngineRuntimeObdCommand;
import com.belbelor.belbelor.command.engine.EngineSpeedObdCommand;
import com.belbelor.belbelor.command.engine.ThrottlePositionBObdCommand;
import com.belbelor.belbelor.command.engine.ThrottlePositionCObdCommand;
import com.belbelor.belbelor.command.engine.ThrottlePositionObdCommand;
import com.belbelor.belbelor.command.fuel.FindFuelTypeObdCommand;
import com.belbelor.belbelor.command.fuel.FuelLevelObdCommand;
import com.belbelor.belbelor.command.fuel.FuelSystemStatusObdCommand;
import com.belbelor.belbelor.command.fuel.FuelTrimObdCommand;
import com.belbelor.belbelor.command.oxygensensor.O211P;
import com.belbelor.belbelor.command.oxygensensor.O211V;
import com.belbelor.belbelor.command.oxygensensor.O212P;
import com.belbelor.belbelor.command.oxygensensor.O212V;
import com.belbelor.belbelor.command.oxygensensor.O213P;
import com.belbelor.belbelor.command.oxygensensor.O213V;
import com.belbelor.belbelor.command.oxygensensor.O214P;
import com.belbelor.belbelor.command.oxygensensor.O214V;
import com.belbelor.belbelor.command.oxygensensor.O221P;
import com.belbelor.belbelor.command.oxygensensor.O221V;
import com.belbelor.belbelor.command.oxygensensor.O222P;
import com.belbelor.belbelor.command.oxygensensor.O222V;
import com.belbelor.belbelor.command.oxygensensor.O223P;
import com.belbelor.belbelor.command.oxygensensor.O223V;
import com.belbelor.belbelor.command.oxygensensor.O224P;
import com.belbelor.belbelor.command.oxygensensor.O224V;
import com.belbelor.belbelor.command.oxygensensor.O2CS1;
import com.belbelor.belbelor.command.oxygensensor.O2CS2;
import com.belbelor.belbelor.command.oxygensensor.O2CS3;
import com.belbelor.belbelor.command.oxygensensor.O2CS4;
import com.belbelor.belbelor.command.oxygensensor.O2CS5;
import com.belbelor.belbelor.command.oxygensensor.O2CS6;
import com.belbelor.belbelor.command.oxygensensor.O2CS7;
import com.belbelor.belbelor.command.oxygensensor.O2CS8;
import com.belbelor.belbelor.command.oxygensensor.O2S1;
import com.belbelor.belbelor.command.oxygensensor.O2S1_WR_lambda;
import com.belbelor.belbelor.command.oxygensensor.O2S2;
import com.belbelor.belbelor.command.oxygensensor.O2S2_WR_lambda;
import com.belbelor.belbelor.command.oxygensensor.O2S3;
import com.belbelor.belbelor.command.oxygensensor.O2S3_WR_lambda;
import com.belbelor.belbelor.command.oxygensensor.O2S4;
import com.belbelor.belbelor.command.oxygensensor.O2S4_WR_lambda;
import com.belbelor.belbelor.command.oxygensensor.O2S5;
import com.belbelor.belbelor.command.oxygensensor.O2S5_WR_lambda;
import com.belbelor.belbelor.command.oxygensensor.O2S6;
import com.belbelor.belbelor.command.oxygensensor.O2S6_WR_lambda;
import com.belbelor.belbelor.command.oxygensensor.O2S7;
import com.belbelor.belbelor.command.oxygensensor.O2S7_WR_lambda;
import com.belbelor.belbelor.command.oxygensensor.O2S8;
import com.belbelor.belbelor.command.oxygensensor.O2S8_WR_lambda;
import com.belbelor.belbelor.command.oxygensensor.OxygenSensors1Command;
import com.belbelor.belbelor.command.oxygensensor.OxygenSensors2Command;
import com.belbelor.belbelor.command.oxygensensor.SOSFT;
import com.belbelor.belbelor.command.pressure.AbsouluteEvapSystemVapourPressureObdCommand;
import com.belbelor.belbelor.command.pressure.BarometricPressureObdCommand;
import com.belbelor.belbelor.command.pressure.EvapSystemVaporPressure;
import com.belbelor.belbelor.command.pressure.ExhaustPressureObdCommand;
import com.belbelor.belbelor.command.pressure.FuelPressureObdCommand;
import com.belbelor.belbelor.command.pressure.FuelRailPressure1ObdCommand;
import com.belbelor.belbelor.command.pressure.FuelRailPressure2ObdCommand;
import com.belbelor.belbelor.command.pressure.FuelRailPressure3ObdCommand;
import com.belbelor.belbelor.command.pressure.IntakeManifoldPressureObdCommand;
import com.belbelor.belbelor.command.pressure.VaporPressureObdCommand;
import com.belbelor.belbelor.command.temperature.AirIntakeTemperatureObdCommand;
import com.belbelor.belbelor.command.temperature.AmbientAirTemperatureObdCommand;
import com.belbelor.belbelor.command.temperature.CT11;
import com.belbelor.belbelor.command.temperature.CT12;
import com.belbelor.belbelor.command.temperature.CT21;
import com.belbelor.belbelor.command.temperature.CT22;
import com.belbelor.belbelor.command.temperature.EngineCoolantTemperature2ObdCommand;
import com.belbelor.belbelor.command.temperature.EngineCoolantTemperatureObdCommand;
import com.belbelor.belbelor.command.temperature.EngineOilTemperatureObdCommand;
import com.belbelor.belbelor.command.temperature.ExhaustGasRecirculationTemperatureObdCommand;
import com.belbelor.belbelor.command.temperature.IntakeAirTemperatureObdCommand;

import java.io.ByteArrayOutputStream;

/**
 * Has only static members and keeps no per-call state, so each method's result depends only on its
 * argument and nothing is cached between calls.
 */
public class ObdUtil {


    /**
     * Digit table in which each character's position equals its digit value, so indexOf('A')
     * yields 10 and indexOf('7') yields 7. Only uppercase digits are listed, so lowercase letters
     * or any other character yield -1. decode reads it; hexString2binaryString declares a
     * parameter with the same name that hides this field, so that method never reads it.
     */
    private static final String hexString = "0123456789ABCDEF";



    /**
     * Get ObdCommand instance by id.
     * @param id
     * @return
     */
    public static ObdCommand getObdCommandById(int id) {
        // Every branch of the switch below, default included, assigns this exactly once before the
        // single return, which satisfies Java's definite-assignment rule.
        ObdCommand obdCommand;
        // Ids are a separate numbering, not the command codes: id 0x04 builds a FuelTrimObdCommand
        // for "0106" with index 0, and id 0x05 builds the same code with index 1. Many ids have no
        // case (for example 0x03, 0x06, 0x09, 0x0C, 0x17, 0x1A, 0x33, 0x53, 0x7F, 0x82, 0x94,
        // 0x104). Any id below 0 or above 0x106 also falls to default, so the caller receives null
        // and must check it. Every matching case uses new, so two calls with the same id never
        // share an instance.
        switch (id) {
            // Id 0 is a real entry here, not the default, so 0 yields a FuelSystemStatusObdCommand
            // rather than null.
            case 0:
                obdCommand = new FuelSystemStatusObdCommand();
                break;
            case 0x01:
                obdCommand = new EngineLoadObdCommand();
                break;
            case 0x02:
                obdCommand = new EngineCoolantTemperatureObdCommand();
                break;
            case 0x04:
                // The fuel trim ids come in pairs that share one command string and differ only in
                // the second argument, 0 or 1: 0x04/0x05 use "0106", 0x07/0x08 "0107", 0x0A/0x0B
                // "0108" and 0x0D/0x0E "0109". The single id between consecutive pairs has no
                // case.
                obdCommand = new FuelTrimObdCommand("0106", 0);
                break;
            case 0x05:
                obdCommand = new FuelTrimObdCommand("0106", 1);
                break;
            case 0x07:
                obdCommand = new FuelTrimObdCommand("0107", 0);
                break;
            case 0x08:
                obdCommand = new FuelTrimObdCommand("0107", 1);
                break;
            case 0x0A:
                obdCommand = new FuelTrimObdCommand("0108", 0);
                break;
            case 0x0B:
                obdCommand = new FuelTrimObdCommand("0108", 1);
                break;
            case 0x0D:
                obdCommand = new FuelTrimObdCommand("0109", 0);
                break;
            case 0x0E:
                obdCommand = new FuelTrimObdCommand("0109", 1);
                break;
            case 0x0F:
                // 0x0F to 0x16 are consecutive commands built with no argument; 0x17 has no case
                // and returns null.
                obdCommand = new FuelPressureObdCommand();
                break;
            case 0x10:
                obdCommand = new IntakeManifoldPressureObdCommand();
                break;
            case 0x11:
                obdCommand = new EngineSpeedObdCommand();
                break;
            case 0x12:
                obdCommand = new SpeedObdCommand();
                break;
            case 0x13:
                obdCommand = new TimeAdvanceObdCommand();
                break;
            case 0x14:
                obdCommand = new AirIntakeTemperatureObdCommand();
                break;
            case 0x15:
                obdCommand = new AirFlowRateCommand();
                break;
            case 0x16:
                obdCommand = new ThrottlePositionObdCommand();
                break;
            case 0x18:
                // From 0x18 to 0x2E the O2 classes are built with no argument, a P class then a V
                // class per pair. One id is skipped between pairs (0x1A, 0x1D, 0x20, 0x23, 0x26,
                // 0x29, 0x2C). getObdCommandByCmd builds these same classes with an explicit
                // string such as "021400" instead.
                obdCommand = new O211P();
                break;
            case 0x19:
                obdCommand = new O211V();
                break;
            case 0x1B:
                obdCommand = new O212P();
                break;
            case 0x1C:
                obdCommand = new O212V();
                break;
            case 0x1E:
                obdCommand = new O213P();
                break;
            case 0x1F:
                obdCommand = new O213V();
                break;
            case 0x21:
                obdCommand = new O214P();
                break;
            case 0x22:
                obdCommand = new O214V();
                break;

            case 0x24:
                obdCommand = new O221P();
                break;

            case 0x25:
                obdCommand = new O221V();
                break;
            case 0x27:
                obdCommand = new O222P();
                break;

            case 0x28:
                obdCommand = new O222V();
                break;
            case 0x2A:
                obdCommand = new O223P();
                break;
            case 0x2B:
                obdCommand = new O223V();
                break;
            case 0x2D:
                obdCommand = new O224P();
                break;

            case 0x2E:
                obdCommand = new O224V();
                break;
            case 0x2F:
                // 0x2F to 0x32 are consecutive single commands; 0x33 has no case and returns null.
                obdCommand = new EngineRuntimeObdCommand();
                break;
            case 0x30:
                obdCommand = new MILDistanceObdCommand();
                break;
            case 0x31:
                obdCommand = new FuelRailPressure1ObdCommand();
                break;
            case 0x32:
                obdCommand = new FuelRailPressure2ObdCommand();
                break;
            case 0x34:
                // The same WR_lambda class is reached from two id ranges with different command
                // strings. 0x34 to 0x49 pass "0124" to "012B", and 0x55 to 0x6A pass "0134" to
                // "013B". Changing one range does not affect the other.
                obdCommand = new O2S1_WR_lambda("0124");
                break;
            case 0x35:
                // The plain O2S classes between the WR_lambda cases are built with their
                // no-argument constructor here, while getObdCommandByCmd passes them a string such
                // as "022400".
                obdCommand = new O2S1();
                break;
            case 0x37:
                obdCommand = new O2S2_WR_lambda("0125");
                break;
            case 0x38:
                obdCommand = new O2S2();
                break;
            case 0x3A:
                obdCommand = new O2S3_WR_lambda("0126");
                break;
            case 0x3B:
                obdCommand = new O2S3();
                break;
            case 0x3D:
                obdCommand = new O2S4_WR_lambda("0127");
                break;
            case 0x3E:
                obdCommand = new O2S4();
                break;
            case 0x40:
                obdCommand = new O2S5_WR_lambda("0128");
                break;
            case 0x41:
                obdCommand = new O2S5();
                break;
            case 0x43:
                obdCommand = new O2S6_WR_lambda("0129");
                break;
            case 0x44:
                obdCommand = new O2S6();
                break;
            case 0x46:
                obdCommand = new O2S7_WR_lambda("012A");
                break;
            case 0x47:
                obdCommand = new O2S7();
                break;
            case 0x49:
                obdCommand = new O2S8_WR_lambda("012B");
                break;
            case 0x4A:
                obdCommand = new O2S8();
                break;
            case 0x4B:
                // 0x4B to 0x52 are consecutive no-argument commands; 0x53 has no case.
                obdCommand = new CommandedEGRObdCommand();
                break;
            case 0x4C:
                obdCommand = new EGRErrorObdCommand();
                break;
            case 0x4D:
                obdCommand = new CommandedEvaporativePurgeObdCommand();
                break;
            case 0x4E:
                obdCommand = new FuelLevelObdCommand();
                break;
            case 0x4F:
                obdCommand = new NumberOfWarmUp();
                break;
            case 0x50:
                obdCommand = new ClearedDistanceObdCommand();
                break;

            case 0x51:
                obdCommand = new VaporPressureObdCommand();
                break;
            case 0x52:
                obdCommand = new BarometricPressureObdCommand();
                break;
            case 0x54:
                // From 0x54 to 0x6A an O2CS class built with no argument alternates with a
                // WR_lambda class. The ids 0x56, 0x59, 0x5C, 0x5F, 0x62, 0x65 and 0x68 are left
                // without a case.
                obdCommand = new O2CS1();
                break;
            case 0x55:
                obdCommand = new O2S1_WR_lambda("0134");
                break;
            case 0x57:
                obdCommand = new O2CS2();
                break;
            case 0x58:
                obdCommand = new O2S2_WR_lambda("0135");
                break;
            case 0x5A:
                obdCommand = new O2CS3();
                break;
            case 0x5B:
                obdCommand = new O2S3_WR_lambda("0136");
                break;
            case 0x5D:
                obdCommand = new O2CS4();
                break;
            case 0x5E:
                obdCommand = new O2S4_WR_lambda("0137");
                break;
            case 0x60:
                obdCommand = new O2CS5();
                break;
            case 0x61:
                obdCommand = new O2S5_WR_lambda("0138");
                break;
            case 0x63:
                obdCommand = new O2CS6();
                break;
            case 0x64:
                obdCommand = new O2S6_WR_lambda("0139");
                break;
            case 0x66:
                obdCommand = new O2CS7();
                break;
            case 0x67:
                obdCommand = new O2S7_WR_lambda("013A");
                break;
            case 0x69:
                obdCommand = new O2CS8();
                break;
            case 0x6A:
                obdCommand = new O2S8_WR_lambda("013B");
                break;
            case 0x6B:
                // 0x6B to 0x7E run without gaps, each building one command with no argument.
                obdCommand = new CT11();
                break;
            case 0x6C:
                obdCommand = new CT12();
                break;
            case 0x6D:
                obdCommand = new CT21();
                break;
            case 0x6E:
                obdCommand = new CT22();
                break;

            case 0x6F:
                obdCommand = new ControlModuleVoltageObdCommand();
                break;
            case 0x70:
                obdCommand = new AbsoluteLoadObdCommand();
                break;
            case 0x71:
                obdCommand = new CommandEquivalenceRatio();
                break;
            case 0x72:
                obdCommand = new RelativeThrottlePositionObdCommand();
                break;
            case 0x73:
                obdCommand = new AmbientAirTemperatureObdCommand();
                break;
            case 0x74:
                obdCommand = new ThrottlePositionBObdCommand();
                break;
            case 0x75:
                obdCommand = new ThrottlePositionCObdCommand();
                break;
            case 0x76:
                obdCommand = new AcceleratorPositionDObdCommand();
                break;
            case 0x77:
                obdCommand = new AcceleratorPositionEObdCommand();
                break;
            case 0x78:
                obdCommand = new AcceleratorPositionFObdCommand();
                break;
            case 0x79:
                obdCommand = new CommandedThrottleActuator();
                break;
            case 0x7A:
                obdCommand = new TimeWithMILOnObdCommand();
                break;
            case 0x7B:
                obdCommand = new TimeSinceTroubleCodesClearedObdCommand();
                break;

            case 0x7C:
                obdCommand = new EthanolFuelObdCommand();
                break;

            case 0x7D:
                obdCommand = new AbsouluteEvapSystemVapourPressureObdCommand();
                break;
            case 0x7E:
                obdCommand = new EvapSystemVaporPressure();
                break;
            case 0x80:
                // The SOSFT ids repeat the fuel trim pattern. Pairs share "0155" to "0158" with
                // index 0 then 1, and 0x82, 0x85 and 0x88 are left empty.
                obdCommand = new SOSFT("0155", 0);
                break;
            case 0x81:
                obdCommand = new SOSFT("0155", 1);
                break;

            case 0x83:
                obdCommand = new SOSFT("0156", 0);
                break;
            case 0x84:
                obdCommand = new SOSFT("0156", 1);
                break;
            case 0x86:
                obdCommand = new SOSFT("0157", 0);
                break;
            case 0x87:
                obdCommand = new SOSFT("0157", 1);
                break;
            case 0x89:
                obdCommand = new SOSFT("0158", 0);
                break;
            case 0x8A:
                obdCommand = new SOSFT("0158", 1);
                break;

            case 0x8B:
                obdCommand = new FuelRailPressure3ObdCommand();
                break;
            case 0x8C:
                obdCommand = new RelativeAcceleratorPedalPositionObdCommand();
                break;
            case 0x8D:
                obdCommand = new HybridBatteryLifeObdCommand();
                break;
            case 0x8E:
                obdCommand = new EngineOilTemperatureObdCommand();
                // 0x8B to 0x93 run consecutively with no argument; 0x94 has no case.
                break;
            case 0x8F:
                obdCommand = new FuelInjectionTimingObdCommand();
                break;
            case 0x90:
                obdCommand = new EngineFuelRateObdCommand();
                break;
            case 0x91:
                obdCommand = new DriverTorqueObdCommand();
                break;
            case 0x92:
                obdCommand = new ActualEngineTorqueObdCommand();
                break;
            case 0x93:
                obdCommand = new EngineReferenceTorqueObdCommand();
                break;
            case 0x95:
                // From 0x95 on, commands that report several values take an index that counts from
                // 0 within each group. Up to 0xFE, groups are separated by exactly one id with no
                // case. For example, 0x95-0x99 pass 0 to 4 and 0x9A returns null, and 0x9B-0x9C
                // pass 0 and 1 and 0x9D returns null. Changing a group's size means shifting every
                // later id.
                obdCommand = new EnginePercentTorqueDataObdCommand(0);
                break;
            case 0x96:
                obdCommand = new EnginePercentTorqueDataObdCommand(1);
                break;
            case 0x97:
                obdCommand = new EnginePercentTorqueDataObdCommand(2);
                break;
            case 0x98:
                obdCommand = new EnginePercentTorqueDataObdCommand(3);
                break;
            case 0x99:
                obdCommand = new EnginePercentTorqueDataObdCommand(4);
                break;
            case 0x9B:
                obdCommand = new MassAirFlowSensorObdCommand(0);
                break;
            case 0x9C:
                obdCommand = new MassAirFlowSensorObdCommand(1);
                break;

            case 0x9E:
                obdCommand = new EngineCoolantTemperature2ObdCommand(0);
                break;
            case 0x9F:
                obdCommand = new EngineCoolantTemperature2ObdCommand(1);
                break;
            case 0xA1:
                obdCommand = new IntakeAirTemperatureObdCommand(0);
                break;
            case 0xA2:
                obdCommand = new IntakeAirTemperatureObdCommand(1);
                break;
            case 0xA3:
                obdCommand = new IntakeAirTemperatureObdCommand(2);
                break;
            case 0xA4:
                obdCommand = new IntakeAirTemperatureObdCommand(3);
                break;
            case 0xA5:
                obdCommand = new IntakeAirTemperatureObdCommand(4);
                break;
            case 0xA6:
                obdCommand = new IntakeAirTemperatureObdCommand(5);
                break;

            case 0xA8:
                obdCommand = new CommandedEgrAndEgrErrorObdCommand(0);
                break;
            case 0xA9:
                obdCommand = new CommandedEgrAndEgrErrorObdCommand(1);
                break;
            case 0xAA:
                obdCommand = new CommandedEgrAndEgrErrorObdCommand(2);
                break;
            case 0xAB:
                obdCommand = new CommandedEgrAndEgrErrorObdCommand(3);
                break;
            case 0xAC:
                obdCommand = new CommandedEgrAndEgrErrorObdCommand(4);
                break;
            case 0xAD:
                obdCommand = new CommandedEgrAndEgrErrorObdCommand(5);
                break;
            case 0xAF:
                obdCommand = new CommandedDieselObdCommand(0);
                break;
            case 0xB0:
                obdCommand = new CommandedDieselObdCommand(1);
                break;
            case 0xB1:
                obdCommand = new CommandedDieselObdCommand(2);
                break;
            case 0xB2:
                obdCommand = new CommandedDieselObdCommand(3);
                break;
            case 0xB4:
                obdCommand = new ExhaustGasRecirculationTemperatureObdCommand(0);
                break;
            case 0xB5:
                obdCommand = new ExhaustGasRecirculationTemperatureObdCommand(1);
                break;
            case 0xB6:
                obdCommand = new ExhaustGasRecirculationTemperatureObdCommand(2);
                break;
            case 0xB7:
                obdCommand = new ExhaustGasRecirculationTemperatureObdCommand(3);
                break;
            case 0xB9:
                obdCommand = new CommandedThrottleObdCommand(0);
                break;
            case 0xBA:
                obdCommand = new CommandedThrottleObdCommand(1);
                break;
            case 0xBB:
                obdCommand = new CommandedThrottleObdCommand(2);
                break;
            case 0xBC:
                obdCommand = new CommandedThrottleObdCommand(3);
                break;
            case 0xBE:
                obdCommand = new FuelPressureControlSystemObdCommand(0);
                break;
            case 0xBF:
                obdCommand = new FuelPressureControlSystemObdCommand(1);
                break;
            case 0xC0:
                obdCommand = new FuelPressureControlSystemObdCommand(2);
                break;
            case 0xC2:
                obdCommand = new InjectionPressureControlSystemObdCommand(0);
                break;
            case 0xC3:
                obdCommand = new InjectionPressureControlSystemObdCommand(1);
                break;
            case 0xC5:
                obdCommand = new TurbochargerCompressorInletPressureObdCommand(0);
                break;
            case 0xC6:
                obdCommand = new TurbochargerCompressorInletPressureObdCommand(1);
                break;
            case 0xC8:
                obdCommand = new BoostPressureControlObdCommand(0);
                break;
            case 0xC9:
                obdCommand = new BoostPressureControlObdCommand(1);
                break;
            case 0xCA:
                obdCommand = new BoostPressureControlObdCommand(2);
                break;
            case 0xCB:
                obdCommand = new BoostPressureControlObdCommand(3);
                break;
            case 0xCD:
                obdCommand = new VariableGeometryTurboControlObdCommand(0);
                break;
            case 0xCE:
                obdCommand = new VariableGeometryTurboControlObdCommand(1);
                break;
            case 0xCF:
                obdCommand = new VariableGeometryTurboControlObdCommand(2);
                break;
            case 0xD0:
                obdCommand = new VariableGeometryTurboControlObdCommand(3);
                break;
            case 0xD2:
                obdCommand = new WastegateControlObdCommand(0);
                break;
            case 0xD3:
                obdCommand = new WastegateControlObdCommand(1);
                break;
            case 0xD4:
                obdCommand = new WastegateControlObdCommand(2);
                break;
            case 0xD5:
                obdCommand = new WastegateControlObdCommand(3);
                break;
            case 0xD7:
                obdCommand = new ExhaustPressureObdCommand(0);
                break;
            case 0xD8:
                obdCommand = new ExhaustPressureObdCommand(1);
                break;
            case 0xDA:
                obdCommand = new TurbochargerRpmObdCommand(0);
                break;
            case 0xDB:
                obdCommand = new TurbochargerRpmObdCommand(1);
                break;

            case 0xDD:
                // Turbocharger temperature, like exhaust gas temperature below, takes both a
                // command string and an index 0 to 3, so eight ids reach one class. 0xDD-0xE0 send
                // "0175", and 0xE2-0xE5 send "0176" with the same four indexes.
                obdCommand = new TurbochargerTemperatureObdCommand("0175",0);
                break;
            case 0xDE:
                obdCommand = new TurbochargerTemperatureObdCommand("0175",1);
                break;
            case 0xDF:
                obdCommand = new TurbochargerTemperatureObdCommand("0175",2);
                break;
            case 0xE0:
                obdCommand = new TurbochargerTemperatureObdCommand("0175",3);
                break;
            case 0xE2:
                obdCommand = new TurbochargerTemperatureObdCommand("0176",0);
                break;
            case 0xE3:
                obdCommand = new TurbochargerTemperatureObdCommand("0176",1);
                break;
            case 0xE4:
                obdCommand = new TurbochargerTemperatureObdCommand("0176",2);
                break;
            case 0xE5:
                obdCommand = new TurbochargerTemperatureObdCommand("0176",3);
                break;

            case 0xE7:
                obdCommand = new ChargeAirCoolerTemperatureObdCommand(0);
                break;
            case 0xE8:
                obdCommand = new ChargeAirCoolerTemperatureObdCommand(1);
                break;
            case 0xE9:
                obdCommand = new ChargeAirCoolerTemperatureObdCommand(2);
                break;
            case 0xEA:
                obdCommand = new ChargeAirCoolerTemperatureObdCommand(3);
                break;

            case 0xEC:
                obdCommand = new ExhaustGasTemperatureObdCommand("0178",0);
                break;
            case 0xED:
                obdCommand = new ExhaustGasTemperatureObdCommand("0178",1);
                break;
            case 0xEE:
                obdCommand = new ExhaustGasTemperatureObdCommand("0178",2);
                break;
            case 0xEF:
                obdCommand = new ExhaustGasTemperatureObdCommand("0178",3);
                break;
            case 0xF1:
                obdCommand = new ExhaustGasTemperatureObdCommand("0179",0);
                break;
            case 0xF2:
                obdCommand = new ExhaustGasTemperatureObdCommand("0179",1);
                break;
            case 0xF3:
                obdCommand = new ExhaustGasTemperatureObdCommand("0179",2);
                break;
            case 0xF4:
                obdCommand = new ExhaustGasTemperatureObdCommand("0179",3);
                break;

            case 0xF6:
                // The DieselParticulateFilterObdCommand groups use only indexes 0 to 2 per command
                // string, three ids each, unlike the four-index groups around them.
                obdCommand = new DieselParticulateFilterObdCommand("017A",0);
                break;
            case 0xF7:
                obdCommand = new DieselParticulateFilterObdCommand("017A",1);
                break;
            case 0xF8:
                obdCommand = new DieselParticulateFilterObdCommand("017A",2);
                break;

            case 0xFA:
                obdCommand = new DieselParticulateFilterObdCommand("017B",0);
                break;
            case 0xFB:
                obdCommand = new DieselParticulateFilterObdCommand("017B",1);
                break;
            case 0xFC:
                obdCommand = new DieselParticulateFilterObdCommand("017B",2);
                break;

            case 0xFE:
                // Ids continue past 0xFF up to 0x106, which the int parameter holds but a byte
                // could not. 0xFE to 0x101 pass indexes 0 to 3.
                obdCommand = new DieselParticulateFilterTemperatureObdCommand(0);
                break;
            case 0xFF:
                obdCommand = new DieselParticulateFilterTemperatureObdCommand(1);
                break;
            case 0x100:
                obdCommand = new DieselParticulateFilterTemperatureObdCommand(2);
                break;
            case 0x101:
                obdCommand = new DieselParticulateFilterTemperatureObdCommand(3);
                break;
            case 0x102:
                // 0x102 and 0x103 are the only no-argument commands after 0x93; 0x104 has no case.
                obdCommand = new NOxNteControlAreaStatusObdCommand();
                break;
            case 0x103:
                obdCommand = new PMNteControlAreaStatusObdCommand();
                break;
            case 0x105:
                obdCommand = new NOxSensorObdCommand(0);
                break;
            case 0x106:
                obdCommand = new NOxSensorObdCommand(1);
                break;
            default:
                // Unknown ids produce null rather than an exception, so a caller looping over an
                // id range must skip null results.
                obdCommand = null;
                break;
        }
        return obdCommand;
    }

    /**
     * Picks the class by exact, case-sensitive equality, so "020c00" matches nothing listed and
     * becomes a MyCommand. Apart from "0102", every key starts with "02", and every six-character
     * key ends with "00". A trailing V, P or A on a seven-character key picks the class and is
     * dropped before the string reaches the constructor. cmd must not be null, since the first
     * cmd.equals call would throw NullPointerException.
     */
    public static ObdCommand getObdCommandByCmd(String cmd) {
        ObdCommand obdCommand;
        // Eight strings whose middle pair steps by 0x20, from "00" through "E0", all build a
        // PIDsSupportObdCommand. Each receives the exact string that matched.
        if (cmd.equals("020000") || cmd.equals("022000") || cmd.equals("024000") || cmd.equals("026000")
                || cmd.equals("028000") || cmd.equals("02A000") || cmd.equals("02C000") || cmd.equals("02E000")) {
            obdCommand = new PIDsSupportObdCommand(cmd);
        } else if (cmd.equals("0102")) {
            obdCommand = new TroubleFreezeCodesObdCommand();
        } else if (cmd.equals("020400")) {
            obdCommand = new EngineLoadObdCommand(cmd);
        } else if (cmd.equals("020500")) {
            obdCommand = new EngineCoolantTemperatureObdCommand(cmd);
        } else if (cmd.equals("020600") || cmd.equals("020700") || cmd.equals("020800") || cmd.equals("020900")) {
            obdCommand = new FuelTrimObdCommand(cmd, 0);
        } else if (cmd.equals("020A00")) {
            obdCommand = new FuelPressureObdCommand(cmd);
        } else if (cmd.equals("020B00")) {
            obdCommand = new IntakeManifoldPressureObdCommand(cmd);
        } else if (cmd.equals("020C00")) {
            obdCommand = new EngineSpeedObdCommand(cmd);
        } else if (cmd.equals("020D00")) {
            obdCommand = new SpeedObdCommand(cmd);
        } else if (cmd.equals("020E00")) {
            obdCommand = new TimeAdvanceObdCommand(cmd);
        } else if (cmd.equals("020F00")) {
            obdCommand = new AirIntakeTemperatureObdCommand(cmd);
        } else if (cmd.equals("021000")) {
            obdCommand = new AirFlowRateCommand(cmd);
        } else if (cmd.equals("021100")) {
            obdCommand = new ThrottlePositionObdCommand(cmd);
        } else if (cmd.equals("021300")) {
            // "021200" has no branch, so it skips from "021100" to here and would end as a
            // MyCommand.
            obdCommand = new OxygenSensors1Command(cmd);
        } else if (cmd.equals("021400V")) {
            obdCommand = new O211V("021400");
        } else if (cmd.equals("021400P")) {
            obdCommand = new O211P("021400");
        } else if (cmd.equals("021500V")) {
            obdCommand = new O212V("021500");
        } else if (cmd.equals("021500P")) {
            obdCommand = new O212P("021500");
        } else if (cmd.equals("021600V")) {
            obdCommand = new O213V("021600");
        } else if (cmd.equals("021600P")) {
            obdCommand = new O213P("021600");
        } else if (cmd.equals("021700V")) {
            obdCommand = new O214V("021700");
        } else if (cmd.equals("021700P")) {
            obdCommand = new O214P("021700");
        } else if (cmd.equals("021800V")) {
            obdCommand = new O221V("021800");
        } else if (cmd.equals("021800P")) {
            obdCommand = new O221P("021800");
        } else if (cmd.equals("021900V")) {
            obdCommand = new O222V("021900");
        } else if (cmd.equals("021900P")) {
            obdCommand = new O222P("021900");
        } else if (cmd.equals("021A00V")) {
            obdCommand = new O223V("021A00");
        } else if (cmd.equals("021A00P")) {
            obdCommand = new O223P("021A00");
        } else if (cmd.equals("021B00V")) {
            obdCommand = new O224V("021B00");
        } else if (cmd.equals("021B00P")) {
            obdCommand = new O224P("021B00");
        } else if (cmd.equals("021C00")) {
            obdCommand = new StandardObdCommand(cmd);
        } else if (cmd.equals("021D00")) {
            obdCommand = new OxygenSensors2Command(cmd);
        } else if (cmd.equals("021F00")) {
            // "021E00" has no branch and reaches the final else. "022000", which follows, was
            // already caught by the PIDsSupport test at the top.
            obdCommand = new EngineRuntimeObdCommand(cmd);
        } else if (cmd.equals("022100")) {
            obdCommand = new MILDistanceObdCommand(cmd);
        } else if (cmd.equals("022200")) {
            obdCommand = new FuelRailPressure1ObdCommand(cmd);
        } else if (cmd.equals("022300")) {
            obdCommand = new FuelRailPressure2ObdCommand(cmd);
        } else if (cmd.equals("022400V")) {
            obdCommand = new O2S1("022400");
        } else if (cmd.equals("022500V")) {
            obdCommand = new O2S2("022500");
        } else if (cmd.equals("022600V")) {
            obdCommand = new O2S3("022600");
        } else if (cmd.equals("022700V")) {
            obdCommand = new O2S4("022700");
        } else if (cmd.equals("022800V")) {
            obdCommand = new O2S5("022800");
        } else if (cmd.equals("022900V")) {
            obdCommand = new O2S6("022900");
        } else if (cmd.equals("022A00V")) {
            obdCommand = new O2S7("022A00");
        } else if (cmd.equals("022B00V")) {
            obdCommand = new O2S8("022B00");
        } else if (cmd.equals("022400") || cmd.equals("023400")) {
            obdCommand = new O2S1_WR_lambda(cmd);
        } else if (cmd.equals("022500") || cmd.equals("023500")) {
            obdCommand = new O2S2_WR_lambda(cmd);
        } else if (cmd.equals("022600") || cmd.equals("023600")) {
            obdCommand = new O2S3_WR_lambda(cmd);
        } else if (cmd.equals("022700") || cmd.equals("023700")) {
            obdCommand = new O2S4_WR_lambda(cmd);
        } else if (cmd.equals("022800") || cmd.equals("023800")) {
            obdCommand = new O2S5_WR_lambda(cmd);
        } else if (cmd.equals("022900") || cmd.equals("023900")) {
            obdCommand = new O2S6_WR_lambda(cmd);
        } else if (cmd.equals("022A00") || cmd.equals("023A00")) {
            obdCommand = new O2S7_WR_lambda(cmd);
        } else if (cmd.equals("022B00") || cmd.equals("023B00")) {
            obdCommand = new O2S8_WR_lambda(cmd);
        } else if (cmd.equals("022C00")) {
            obdCommand = new CommandedEGRObdCommand(cmd);
        } else if (cmd.equals("022D00")) {
            obdCommand = new EGRErrorObdCommand(cmd);
        } else if (cmd.equals("022E00")) {
            obdCommand = new CommandedEvaporativePurgeObdCommand(cmd);
        } else if (cmd.equals("022F00")) {
            obdCommand = new FuelLevelObdCommand(cmd);
        } else if (cmd.equals("023000")) {
            obdCommand = new NumberOfWarmUp(cmd);
        } else if (cmd.equals("023100")) {
            obdCommand = new ClearedDistanceObdCommand(cmd);
        } else if (cmd.equals("023200")) {
            obdCommand = new VaporPressureObdCommand(cmd);
        } else if (cmd.equals("023300")) {
            obdCommand = new BarometricPressureObdCommand(cmd);
        } else if (cmd.equals("023400A")) {
            obdCommand = new O2CS1("023400");
        } else if (cmd.equals("023500A")) {
            obdCommand = new O2CS2("023500");
        } else if (cmd.equals("023600A")) {
            obdCommand = new O2CS3("023600");
        } else if (cmd.equals("023700A")) {
            obdCommand = new O2CS4("023700");
        } else if (cmd.equals("023800A")) {
            obdCommand = new O2CS5("023800");
        } else if (cmd.equals("023900A")) {
            obdCommand = new O2CS6("023900");
        } else if (cmd.equals("023A00A")) {
            obdCommand = new O2CS7("023A00");
        } else if (cmd.equals("023B00A")) {
            obdCommand = new O2CS8("023B00");
        } else if (cmd.equals("023C00")) {
            obdCommand = new CT11(cmd);
        } else if (cmd.equals("023D00")) {
            obdCommand = new CT12(cmd);
        } else if (cmd.equals("023E00")) {
            obdCommand = new CT21(cmd);
        } else if (cmd.equals("023F00")) {
            obdCommand = new CT22(cmd);
        } else if (cmd.equals("024200")) {
            obdCommand = new ControlModuleVoltageObdCommand(cmd);
        } else if (cmd.equals("024300")) {
            obdCommand = new AbsoluteLoadObdCommand(cmd);
        } else if (cmd.equals("024400")) {
            obdCommand = new CommandEquivalenceRatio(cmd);
        } else if (cmd.equals("024500")) {
            obdCommand = new RelativeThrottlePositionObdCommand(cmd);
        } else if (cmd.equals("024600")) {
            obdCommand = new AmbientAirTemperatureObdCommand(cmd);
        } else if (cmd.equals("024700")) {
            obdCommand = new ThrottlePositionBObdCommand(cmd);
        } else if (cmd.equals("024800")) {
            obdCommand = new ThrottlePositionCObdCommand(cmd);
        } else if (cmd.equals("024900")) {
            obdCommand = new AcceleratorPositionDObdCommand(cmd);
        } else if (cmd.equals("024A00")) {
            obdCommand = new AcceleratorPositionEObdCommand(cmd);
        } else if (cmd.equals("024B00")) {
            obdCommand = new AcceleratorPositionFObdCommand(cmd);
        } else if (cmd.equals("024C00")) {
            obdCommand = new CommandedThrottleActuator(cmd);
        } else if (cmd.equals("024D00")) {
            obdCommand = new TimeWithMILOnObdCommand(cmd);
        } else if (cmd.equals("024E00")) {
            obdCommand = new TimeSinceTroubleCodesClearedObdCommand(cmd);
        } else if (cmd.equals("024F00")) {
            // Several classes are reachable only through this string lookup and never by id:
            // MaximumEquivalenceRatioObdCommand, FindFuelTypeObdCommand, StandardObdCommand,
            // OxygenSensors1Command, OxygenSensors2Command, TroubleFreezeCodesObdCommand,
            // PIDsSupportObdCommand and MyCommand.
            obdCommand = new MaximumEquivalenceRatioObdCommand(cmd);
        } else if (cmd.equals("025100")) {
            obdCommand = new FindFuelTypeObdCommand(cmd);
        } else if (cmd.equals("025200")) {
            obdCommand = new EthanolFuelObdCommand(cmd);
        } else if (cmd.equals("025300")) {
            obdCommand = new AbsouluteEvapSystemVapourPressureObdCommand(cmd);
        } else if (cmd.equals("025400")) {
            obdCommand = new EvapSystemVaporPressure(cmd);
        } else if (cmd.equals("025900")) {
            obdCommand = new FuelRailPressure3ObdCommand(cmd);
        } else if (cmd.equals("025A00")) {
            obdCommand = new RelativeAcceleratorPedalPositionObdCommand(cmd);
        } else if (cmd.equals("025B00")) {
            obdCommand = new HybridBatteryLifeObdCommand(cmd);
        } else if (cmd.equals("025C00")) {
            obdCommand = new EngineOilTemperatureObdCommand(cmd);
        } else if (cmd.equals("025D00")) {
            obdCommand = new FuelInjectionTimingObdCommand(cmd);
        } else if (cmd.equals("025E00")) {
            obdCommand = new EngineFuelRateObdCommand(cmd);
        } else {
            // Any unmatched string becomes a MyCommand built from cmd as given, whether its case,
            // length or code is unknown. Every branch uses new, so this method never returns null,
            // unlike getObdCommandById.
            obdCommand = new MyCommand(cmd);
        }

        return obdCommand;
    }


    /**
     * Decode a String of Hexadecimal numbers into a String of
     * ASCII characters, one byte at a time.
     *
     * @param data - String of Hexadecimal numbers to be decoded
     * @return A String containing decoded ASCII characters obtained from the
     * decoding process.
     */
    public static String decode(final String data) {
        // content is stored in two uppercase hexadecimal digits per
        // ASCII printable character

        final ByteArrayOutputStream buf = new ByteArrayOutputStream(data.length() / 2);

            // Consumes two characters per step, so data must have even length. With an odd length,
            // the last step reads charAt(i + 1) past the end and throws
            // StringIndexOutOfBoundsException. A zero-length input skips the loop and yields a
            // zero-length result, and a null input fails at data.length() before the buffer is
            // made.
            for (int i = 0; i < data.length(); i += 2) {
                // The first digit's value is shifted into the high four bits and ORed with the
                // second's value. "4F" gives 4 << 4 | 15 = 79 and "4B" gives 75, so "4F4B" decodes
                // to "OK". A character missing from the table gives -1, which has all bits set,
                // and write keeps only the low eight bits. A lowercase letter followed by "1"
                // becomes 0xF1, and any pair whose second character is missing becomes 0xFF.
                buf.write((hexString.indexOf(data.charAt(i)) << 4 |
                        hexString.indexOf(data.charAt(i + 1))));
            }


        // new String(byte[]) decodes with the platform default charset. Bytes 0x00 to 0x7F become
        // the matching ASCII characters, while the meaning of higher bytes depends on that
        // charset.
        return new String(buf.toByteArray());
    }

    /**
     * Convert hexadecimal string to binary string with binary digits length of
     * multiples of four for example hexadecimal "01" to binary "00000001".
     * Returns null for a null or odd-length input.
     *
     * @param hexString
     *         - hexadecimal string
     * @return binary string
     */
    public static String hexString2binaryString(String hexString) {
        // The hexString parameter hides the static digit table of the same name, so every use of
        // hexString in this method refers to the argument.
        if (hexString == null || hexString.length() % 2 != 0)
            return null;
        // bString starts empty, so an argument of length 0, which passes the even-length test,
        // returns an empty string rather than null.
        String bString = "", tmp;
        // Each character is converted on its own, so the result is always four times the input
        // length; for "01" the loop appends "0000" then "0001".
        for (int i = 0; i < hexString.length(); i++) {
            // Integer.toBinaryString drops leading zeros ("1" for 1, "1010" for 10), so four zeros
            // are prepended and only the last four characters are kept. "00001" becomes "0001" and
            // "00001010" becomes "1010". parseInt with radix 16 accepts lowercase digits too,
            // unlike decode's table, and a non-hex character throws NumberFormatException.
            tmp = "0000"
                    + Integer.toBinaryString(Integer.parseInt(hexString
                    .substring(i, i + 1), 16));
            // Appending in input order keeps the first digit's bits leftmost, so "A1" yields
            // "10100001".
            bString += tmp.substring(tmp.length() - 4);
        }
        return bString;
    }


    /**
     * This method returns a human-readable string describing the fuel type.
     *
     * @return a {@link String} instance which contains the fuel type name.
     */
    public static String getFuelTypeName(int fuelTypeNumber) {
        // Declared final and assigned once in each branch, so Java rejects any branch that forgets
        // to assign it or assigns it twice.
        final String fuelTypeName;

        // Only 1 to 22 have names. Zero, negative numbers and anything above 22 fall to default
        // and return "NODATA", the same marker getStandardName uses.
        switch (fuelTypeNumber) {
            // The input is used directly with no offset: 4 returns "Diesel" and 17 returns "Hybrid
            // Gasoline".
            case 1:
                fuelTypeName = "Gasoline";
                break;

            case 2:
                fuelTypeName = "Methanol";
                break;

            case 3:
                fuelTypeName = "Ethanol";
                break;

            case 4:
                fuelTypeName = "Diesel";
                break;

            case 5:
                fuelTypeName = "GPL/LGP";
                break;

            case 6:
                fuelTypeName = "Natural Gas (CNG)";
                break;

            case 7:
                fuelTypeName = "Propane";
                break;

            case 8:
                fuelTypeName = "Electric";
                break;

            case 9:
                // Values 9 to 16 all start with "Biodiesel +" and 17 to 22 all start with
                // "Hybrid", so those families can be told apart by numeric range alone.
                fuelTypeName = "Biodiesel + Gasoline";
                break;

            case 10:
                fuelTypeName = "Biodiesel + Methanol";
                break;

            case 11:
                fuelTypeName = "Biodiesel + Ethanol";
                break;

            case 12:
                fuelTypeName = "Biodiesel + GPL/LPG";
                break;

            case 13:
                fuelTypeName = "Biodiesel + Natural Gas";
                break;

            case 14:
                fuelTypeName = "Biodiesel + Propane";
                break;

            case 15:
                fuelTypeName = "Biodiesel + Electric";
                break;

            case 16:
                fuelTypeName = "Biodiesel + Gasoline/Electric";
                break;

            case 17:
                fuelTypeName = "Hybrid Gasoline";
                break;

            case 18:
                fuelTypeName = "Hybrid Ethanol";
                break;

            case 19:
                fuelTypeName = "Hybrid Diesel";
                break;

            case 20:
                fuelTypeName = "Hybrid Electric";
                break;

            case 21:
                fuelTypeName = "Hybrid Mixed";
                break;

            case 22:
                fuelTypeName = "Hybrid Regenerative";
                break;
            default:
                // Always a non-null string, so callers can display it without a null check.
                fuelTypeName = "NODATA";
                break;
        }
        return fuelTypeName;
    }

    /**
     * Translates a standard number the same way getFuelTypeName translates a fuel type: one case
     * per value from 1 to 17, and "NODATA" otherwise. There is no range check before the switch.
     */
    public static String getStandardName(int standardNumber) {

        final String standard;

        // Example: 7 returns "EOBD and OBD II", while 0 and 18 both return "NODATA".
        switch (standardNumber) {
            case 1:
                standard = "OBD II";
                break;

            case 2:
                standard = "OBD";
                break;

            case 3:
                standard = "OBD and OBD II";
                break;

            case 4:
                standard = "OBD I";
                break;

            case 5:
                standard = "NO OBD";
                break;

            case 6:
                standard = "EOBD";
                break;

            case 7:
                standard = "EOBD and OBD II";
                break;

            case 8:
                standard = "EOBD and OBD";
                break;

            case 9:
                standard = "EOBD, OBD and OBD II";
                break;

            case 10:
                standard = "JOBD";
                break;

            case 11:
                standard = "JOBD and OBD II";
                break;

            case 12:
                standard = "JOBD and EOBD";
                break;

            case 13:
                standard = "JOBD, EOBD, and OBD II";
                break;

            case 14:
                standard = "EURO IV B1";
                break;

            case 15:
                standard = "EURO V B2";
                break;

            case 16:
                standard = "EURO C";
                break;

            case 17:
                standard = "EMD";
                break;

            // Both lookup methods return the same "NODATA" text, so a caller testing for it does
            // not need to know which method produced the value.
            default:
                standard = "NODATA";
                break;
        }
        return standard;
    }
}
