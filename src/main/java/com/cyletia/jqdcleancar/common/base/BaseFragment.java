/*
 * Empty support-library Fragment subclass, kept as a common parent for fragments.
 */
package com.cyletia.jqdcleancar.common.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
