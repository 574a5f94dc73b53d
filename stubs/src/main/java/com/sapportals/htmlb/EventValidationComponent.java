// Stand-in for the web UI framework's EventValidationComponent (not available): a component that can be disabled.
package com.sapportals.htmlb;

public class EventValidationComponent extends Component {
  private boolean enabled = true;

  public EventValidationComponent() {
  }

  public EventValidationComponent(String id) {
    super(id);
  }

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
