/*
 * Converts one source attribute set into a map from a standard attribute class to a converted
 * value, so callers can look values up by attribute type. Each getter of the source is tested in
 * turn. A non-null result is passed either to a static factory on the key class or to a
 * constructor of a class from the supported package. A null result leaves that key out of the map.
 */
package app.scan;

import java.util.HashMap;
import java.util.Map;

import function.Attribute;

import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.A_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.B_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.J_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.K_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.Q_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.S_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.U_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.f_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.i_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.k_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.l_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.n_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.q_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.r_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.s_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.t_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.u_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.v_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.w_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.x_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.y_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.z_2;
import jp.co.velralio.ssdk.sample.function.scan.supported.g_2;
import jp.co.velralio.ssdk.sample.function.scan.supported.o_2;
import jp.co.velralio.ssdk.sample.function.scan.supported.p_2;

public class AttributeConverter {

    /**
     * Private, so the class is used only through its static method.
     */
    private AttributeConverter(){}

    /**
     * Returns null for a null source; otherwise it returns a new map with at most 26 entries, one
     * per distinct key class. A source whose getters all return null yields an empty map, not
     * null. Each getter is called twice, once for the null test and once for the conversion, so
     * both calls are expected to see the same value.
     */
    public static Map<Class<? extends Attribute>, Object> toAttributeMap(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.a_2 sourceAttrSet){
        // Allocated before the null test, so it is simply discarded when the source is null.
        Map<Class<? extends Attribute>, Object> map = new HashMap<Class<? extends Attribute>, Object>();

        // A caller must tell a null result, meaning no source, apart from an empty map, meaning a
        // source with nothing set.
        if(sourceAttrSet == null){
            return null;
        }

        // Short names such as b_2, c_2, g_2, d_2 and q_2 exist in both the standard and the
        // supported packages. Wherever the other one is imported or also used in this method, the
        // class is written fully qualified so the two are not mixed up.
        if(sourceAttrSet.q() != null){
            map.put(jp.co.velralio.ssdk.sample.function.scan.attribute.standard.b_2.class,
                    jp.co.velralio.ssdk.sample.function.scan.attribute.standard.b_2.g(sourceAttrSet.q())
            );
        }

        if(sourceAttrSet.v() != null){
            map.put(i_2.class,
                    i_2.j(sourceAttrSet.v())
            );
        }

        if(sourceAttrSet.I() != null){
            map.put(w_2.class,
                    w_2.c(sourceAttrSet.I())
            );
        }

        if(sourceAttrSet.G() != null){
            map.put(x_2.class,
                    x_2.c(sourceAttrSet.G())
            );
        }

        if(sourceAttrSet.H() != null){
            map.put(y_2.class,
                    y_2.c(sourceAttrSet.H())
            );
        }

        if(sourceAttrSet.L() != null){
            map.put(B_2.class,
                    B_2.i(sourceAttrSet.L())
            );
        }

        if(sourceAttrSet.M() != null){
            map.put(J_2.class,
                    J_2.i(sourceAttrSet.M())
            );
        }

        if(sourceAttrSet.D() != null){
            map.put(t_2.class,
                    t_2.h(sourceAttrSet.D())
            );
        }

        if(sourceAttrSet.F() != null){
            map.put(v_2.class,
                    v_2.j(sourceAttrSet.F())
            );
        }

        if(sourceAttrSet.C() != null){
            map.put(s_2.class,
                    s_2.i(sourceAttrSet.C())
            );
        }

        if(sourceAttrSet.E() != null){
            map.put(u_2.class,
                    u_2.h(sourceAttrSet.E())
            );
        }

        if(sourceAttrSet.K() != null){
            map.put(A_2.class,
                    A_2.j(sourceAttrSet.K())
            );
        }

        // From here on, several entries store a value built by a constructor of a
        // supported-package class rather than by a factory on the key class. For example, the k_2
        // key holds an h_2 instance, so code reading the map must not assume the value's runtime
        // class is the key class.
        if(sourceAttrSet.w() != null){
            map.put(k_2.class,
                    new jp.co.velralio.ssdk.sample.function.scan.supported.h_2(sourceAttrSet.w())
            );
        }

        if(sourceAttrSet.x() != null){
            // The short name g_2 here is the imported supported-package class; the standard g_2
            // used as a key further down is written out in full.
            map.put(l_2.class,
                    new g_2(sourceAttrSet.x())
            );
        }

        if(sourceAttrSet.N() != null){
            map.put(K_2.class,
                    K_2.j(sourceAttrSet.N())
            );
        }

        if(sourceAttrSet.r() != null){
            map.put(jp.co.velralio.ssdk.sample.function.scan.attribute.standard.c_2.class,
                    jp.co.velralio.ssdk.sample.function.scan.attribute.standard.c_2.g(sourceAttrSet.r())
            );
        }

        if(sourceAttrSet.y() != null){
            map.put(n_2.class,
                    n_2.c(sourceAttrSet.y())
            );
        }

        if(sourceAttrSet.u() != null){
            // Key and value classes share no short name here: the standard g_2 key maps to an
            // instance of the supported d_2.
            map.put(jp.co.velralio.ssdk.sample.function.scan.attribute.standard.g_2.class,
                    new jp.co.velralio.ssdk.sample.function.scan.supported.d_2(sourceAttrSet.u())
            );
        }

        if(sourceAttrSet.J() != null){
            map.put(z_2.class,
                    new p_2(sourceAttrSet.J())
            );
        }

        // The q_2 here is the imported standard class; the supported q_2 appears fully qualified
        // as a value below.
        if(sourceAttrSet.A() != null){
            map.put(q_2.class,
                    q_2.g(sourceAttrSet.A())
            );
        }


        // The imported o_2 and p_2 used as values come from the supported package, in the same way
        // as g_2 above.
        if(sourceAttrSet.B() != null){
            map.put(r_2.class,
                    new o_2(sourceAttrSet.B())
            );
        }

        if(sourceAttrSet.O() != null){
            map.put(Q_2.class,
                    new jp.co.velralio.ssdk.sample.function.scan.supported.q_2(sourceAttrSet.O())
            );
        }

        if(sourceAttrSet.t() != null){
            map.put(f_2.class,
                    new jp.co.velralio.ssdk.sample.function.scan.supported.c_2(sourceAttrSet.t())
            );
        }

        if(sourceAttrSet.s() != null){
            map.put(jp.co.velralio.ssdk.sample.function.scan.attribute.standard.d_2.class,
                    new jp.co.velralio.ssdk.sample.function.scan.supported.b_2(sourceAttrSet.s())
            );
        }

        if(sourceAttrSet.Q() != null){
            map.put(U_2.class,
                    new jp.co.velralio.ssdk.sample.function.scan.supported.v_2(sourceAttrSet.Q())
            );
        }

        if(sourceAttrSet.P() != null){
            map.put(S_2.class,
                    new jp.co.velralio.ssdk.sample.function.scan.supported.t_2(sourceAttrSet.P())
            );
        }

        // The raw cast returns the same map object without checking anything, so each entry keeps
        // exactly the key and value put above.
        return (Map)map;
    }

}
