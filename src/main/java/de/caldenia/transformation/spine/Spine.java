/*
 * Abstract base for algorithms that compute a spine from a DirAcyGraph and its Dominance. A
 * subclass's calcSpine calls start() before its work and end() after it, then sets m_n and m_m,
 * which getInfo and getCSV report with the elapsed seconds.
 */
package de.caldenia.transformation.spine;

public abstract class Spine {

  private final String m_name;

  private long m_start;
  private long m_end;

  protected int tCount = 0;

  protected int m_n = 0;
  protected int m_m = 0;
  protected int m_iter = 1;
  protected int m_degRem = 0;

  public Spine(String name) {
    m_name = name;
  }

  public String getName() {
    return m_name;
  }

  public abstract void calcSpine(DirAcyGraph g, Dominance dom);

  void start() {
    m_start = System.currentTimeMillis();
  }

  void end() {
    m_end = System.currentTimeMillis();
  }

  public double getTime() {
    return (m_end - m_start) / 1000.0;
  }

  public String getInfo() {
    return m_name + "\tn: " + m_n + "\tm: " + m_m + "\ttime: " + getTime() + "\titer: " + m_iter;
  }

  public String getCSV() {
    return m_name + ";" + m_n + ";" + m_m + ";" + getTime() + ";" + m_iter + ";" + m_degRem;
  }
}
