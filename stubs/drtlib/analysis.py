"""Stand-in for the outside drtlib engine: partitioned schedulability analysis.

Usage: analysis.py FILE CORES POLICY BINPACK SORT PROC
  POLICY EDF or SP, BINPACK BF (best fit) or WF (worst fit), SORT utilization or density,
  PROC u (one core) or m (CORES cores).
Tasks, largest first by SORT, go to the fullest (BF) or emptiest (WF) core that stays schedulable:
under EDF when the summed demand bound functions never exceed t, under SP when every job's
response time stays within its deadline. Prints one line per core, Core_i: name:U:D, ... with the
tasks in priority order, then Unallocated: with the tasks that fit nowhere.
The demand test runs up to the bound past which the demand can no longer exceed t, at most
HORIZON_CAP.
"""
import math
import sys

import taskset
from responsetime import response_times

HORIZON_CAP = 20000


def edf_schedulable(tasks):
    load = sum(taskset.utilization(t) for t in tasks)
    if load > 1:
        return False
    # a path's WCET sum is at most U times its length plus the WCETs of one pass over the jobs
    burst = sum(sum(j[1] for j in t.jobs) for t in tasks)
    horizon = HORIZON_CAP if load >= 1 else min(HORIZON_CAP, int(math.ceil(burst / (1 - load))) + 2)
    horizon = max(horizon, max(j[2] for t in tasks for j in t.jobs) + 2)
    demand = [0] * horizon
    for task in tasks:
        for t, value in enumerate(taskset.dbf(task, horizon)):
            demand[t] += value
    return all(value <= t for t, value in enumerate(demand))


def sp_schedulable(tasks):
    for task in tasks:
        higher = [t for t in tasks if t is not task and t.priority <= task.priority]
        if -1 in response_times(task, higher):
            return False
    return True


def by_priority(tasks):
    return sorted(tasks, key=lambda t: t.priority)


def main(path, cores, policy, binpack, sort, proc):
    tasks = taskset.read_taskset(path)
    load = {}
    for task in tasks:
        u, d = taskset.utilization(task), taskset.density(task)
        load[task.name] = (u, d)
    metric = 0 if sort.lower().startswith('u') else 1
    cores = [[] for _ in range(cores if proc == 'm' else 1)]
    fits = edf_schedulable if policy.upper() == 'EDF' else sp_schedulable
    unallocated = []
    for task in sorted(tasks, key=lambda t: -load[t.name][metric]):
        candidates = [c for c in cores if fits(by_priority(c + [task]))]
        if not candidates:
            unallocated.append(task)
            continue
        used = [sum(load[t.name][metric] for t in c) for c in candidates]
        pick = used.index(max(used) if binpack.upper() == 'BF' else min(used))
        candidates[pick].append(task)

    def entries(group):
        return ', '.join('%s:%s:%s' % (t.name, round(load[t.name][0], 6), round(load[t.name][1], 6))
                         for t in by_priority(group))

    for i, core in enumerate(cores):
        print('Core_%d: %s' % (i + 1, entries(core)))
    print('Unallocated: ' + entries(unallocated))


if __name__ == '__main__':
    main(sys.argv[1], int(sys.argv[2]), sys.argv[3], sys.argv[4], sys.argv[5], sys.argv[6])
