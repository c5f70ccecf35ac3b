/*
 * Holds the names of printer models, grouped by family, as package-visible static lists. Each
 * group lists the same model under several spellings, with and without the "SP" or "IPSiO SP"
 * prefix. Some names sit in more than one group, so one model can belong to several families.
 */
package com.velralio.mobilesdk;

import java.util.Arrays;
import java.util.List;

/**
 * Contains groups of printer models
 */
class PrinterModelGroups {

    /**
     * Printer models
     */
    static List<String> c311Models = Arrays.asList("C311N", "C312DN", "SP C311N", "SP C312DN",
            "SP C311N", "SP C312DN", "SP C310");

    /**
     * Like every group here, this field is not final, so its reference can be replaced at run
     * time.
     */
    static List<String> gxModels = Arrays.asList("GX e3300N", "GX e3350N", "GX e2600");

    static List<String> c240Models = Arrays.asList("SP C240SF", "SP C242SF", "C240SF", "C242SF",
            "SP C241SF", "SP C230SFL");

    static List<String> sp4410Models = Arrays.asList("SP 4410SF", "1930 MFP", "1940 MFP");

    /**
     * Arrays.asList returns a fixed-size list: add or remove throws UnsupportedOperationException,
     * while set writes through to the backing array.
     */
    static List<String> sp3400Models = Arrays.asList("IPSiO SP 3410", "SP 3400N", "SP 3410DN",
            "3400N", "3410DN", "IPSiO SP 3400L", "SP 300DN", "IPSiO SP 3410SF", "SP 3410SF",
            "SP 3400SF", "3400SF", "3410SF");

    static List<String> sp3500Models = Arrays.asList("IPSiO SP 3510", "SP 3500N", "SP 3510DN",
            "3500N", "3510DN", "IPSiO SP 3510SF", "SP 3510SF", "SP 3500SF", "3500SF", "3510SF");

    static List<String> c250Models = Arrays.asList("SP C250DN", "SP C252DN", "C250DN", "C252DN",
            "SP C250SF", "SP C252SF", "C250SF", "C252SF");

    static List<String> sp210Models = Arrays.asList("SP 210", "SP 212Nw", "SP 212w", "SP 211",
            "SP 213Nw", "SP 213w", "SP 210SF", "SP 212SFNw", "SP 212SFw", "SP 210SU", "SP 212SNw",
            "SP 212SUw", "SP 211SF", "SP 213SFNw", "SP 213SFw", "SP 211SU", "SP 213SNw",
            "SP 213SUw", "SP 210S");

    static List<String> sp311Models = Arrays.asList("SP 311SFN", "SP 311SFNw", "SP 310SFN",
            "SP 310SFNw", "SP 312SFNw", "SP 311DN", "SP 311DNw", "SP 310DN", "SP 310DNw",
            "SP 312DNw", "SP 2100L");

    static List<String> sp2200Models = Arrays.asList("SP 2200L", "SP 320DN", "SP 325DNw",
            "SP 377DNwX", "SP 2200SFL", "SP 320SN", "SP 320SFN", "SP 325SNw", "SP 325SFNw",
            "SP 377SNwX", "SP 377SFNwX");

    static List<String> sp221Models = Arrays.asList("SP 221", "SP 220Nw", "SP 221Nw", "SP 277NwX",
            "SP 221S", "SP 220SNw", "SP 221SNw", "SP 221SF", "SP 220SFNw", "SP 221SFNw",
            "SP 277SNwX", "SP 277SFNwX");

    /**
     * List.contains compares with equals, so a bare name such as 330DN is a separate entry from SP
     * 330DN, and each spelling must be listed on its own.
     */
    static List<String> sp2300Models = Arrays.asList("SP 2300L", "SP 3700", "SP 330DN",
            "SP 3710DN", "330DN", "3710DN", "SP 2300SFL", "SP 3700SF", "SP 330SN",
            "SP 330SFN", "SP 3710SF", "330SN", "330SFN", "3710SF");

    /**
     * The M C250FW names are grouped here, apart from c250Models, which holds the SP C250 names.
     */
    static List<String> c301Models = Arrays.asList("P C301", "P C300W", "P C301W", "C300W",
            "C301W", "P C301SF", "M C250FWB", "M C250FW", "C250FWB", "C250FW");

    static List<String> c260Models = Arrays.asList("SP C260SFL", "SP C261SF",
            "SP C260SFNw", "SP C262SFNw", "C260SFNw", "C262SFNw", "SP C261SFNw",
            "C261SFNw", "SP C260L", "SP C261", "SP C260DNw", "SP C262DNw",
            "C260DNw", "C262DNw", "SP C261DNw", "C261DNw");

    /**
     * This group repeats names from others, for example IPSiO SP 3510 from sp3500Models, SP 2100L
     * from sp311Models and SP 2200L from sp2200Models.
     */
    static List<String> ipsioSpModels = Arrays.asList("IPSiO SP 3410", "IPSiO SP 3400L",
            "IPSiO SP 3410SF", "IPSiO SP 3510", "IPSiO SP 3510SF", "SP 2100L", "SP 2200L",
            "SP 2200SFL");
}
