/*
 * Splits a graph's nodes into groups so that each node is listed once. For every node it collects
 * all nodes reachable by following links from output to input. It then drops any group held inside
 * another, and strips from each group the nodes that appear in any later group. A final pass
 * checks that each node is in exactly one group and throws otherwise.
 */
package com.ixrania.androsynth.d.a;

import com.ixrania.common.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SubgraphFinder {

  private static Logger LOG = Logger.forTag(SubgraphFinder.class.getName());

  public static List analyze(Graph graph) {
    return analyze(new GraphView(graph));
  }

  private static List analyze(GraphView graph) {
    LOG.debug("Analyzing graph");
    List output = new ArrayList();
    for (Node n : (Collection<Node>) graph.getNodes()) {
      // band gathers the reachable set one tier at a time; removing band from nextTier stops
      // revisits, so cycles still end.
      List band = new ArrayList();
      Collection currentTier = new HashSet();
      currentTier.add(n);
      while (!currentTier.isEmpty()) {
        band.addAll(currentTier);
        Collection nextTier = new HashSet();
        for (Node x : (Collection<Node>) currentTier) {
          nextTier.addAll(successors(x, graph));
        }
        nextTier.removeAll(band);
        currentTier = nextTier;
      }
      output.add(band);
    }
    int initialSize = output.size();
    LOG.debug("Found %d subgraphs", initialSize);
    for (List s : (List<List>) output) {
      LOG.debug("Subgraph : %s", s);
    }
    // Remove all subgraphs which are fully included in another one
    for (Iterator it = output.iterator(); it.hasNext();) {
      List a = (List) it.next();
      for (Collection b : (List<Collection>) output) {
        // Equal groups, such as those from nodes on one cycle, contain each other: the first is
        // removed, and the later one then finds no other container and stays.
        if ((a != b) && b.containsAll(a)) {
          it.remove();
          break;
        }
      }
    }
    LOG.debug("Removed %d redundant subgraphs", initialSize - output.size());

    // A node still in several groups is kept only in the last one; for A->C and B->C, groups [A,C]
    // and [B,C] become [A] and [B,C].
    for (int i = 0; i < (output.size() - 1); i++) {
      Collection a = (Collection) output.get(i);
      for (int j = i + 1; j < output.size(); j++) {
        a.removeAll((Collection) output.get(j));
      }
    }
    LOG.debug("After pruning :");
    for (List s : (List<List>) output) {
      LOG.debug("Subgraph : %s", s);
    }
    for (Node n : (Collection<Node>) graph.getNodes()) {
      int found = 0;
      for (Iterator<List> h = output.iterator(); h.hasNext();) {
        for (Node m : (Collection<Node>) h.next()) {
          // Compares by identity, unlike the equals used elsewhere.
          if (n == m) {
            if (found != 0) {
              throw new RuntimeException("Error, node is present more than once.");
            } else {
              found = 1;
            }
          }
        }
      }
      if (found == 0) {
        throw new RuntimeException("Error, node is not present ina subgraph.");
      }
    }
    LOG.debug("Analyzis end");
    return output;
  }

  private static Collection successors(Node n, GraphView graph) {
    Collection output = new HashSet();
    for (Link l : (Collection<Link>) graph.getLinks()) {
      // Follows links forward only, from the node that owns the output pin to the node that owns
      // the input pin.
      if (l.getOutput().getOwner().equals(n)) {
        output.add(l.getInput().getOwner());
      }
    }
    return output;
  }

  /**
   * A simple reified view of a graph used during the analyze
   */
  private static class GraphView {

    private Graph graph;

    public GraphView(Graph graph) {
      super();
      this.graph = graph;
    }

    private Collection getNodes() {
      return graph.getNodes();
    }

    private Collection getLinks() {
      return graph.getLinks();
    }

  }
}
