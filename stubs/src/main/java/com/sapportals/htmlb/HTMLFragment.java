// Stand-in for the web UI framework's HTMLFragment (not available): only tested with instanceof.
package com.sapportals.htmlb;

public class HTMLFragment extends Component {
}
