"""Stand-in for the outside drtlib engine: demand bound (DBF) or request (MRF) function of each task.

Usage: rf_dbf.py FILE METRIC MAXT, METRIC being MRF or DBF. Prints one line per task, in file
order: [v0, v1, ...], the function's value at t = 0 .. MAXT-1.
"""
import sys

import taskset


def main(path, metric, maxt):
    function = taskset.dbf if metric.upper() == 'DBF' else taskset.mrf
    for task in taskset.read_taskset(path):
        print(taskset.curve_str(function(task, maxt)))


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2], int(sys.argv[3]))
